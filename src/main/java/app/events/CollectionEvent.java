/*
 * Shared base for mapping and sequence start events. It checks and stores the tag, implicit flag
 * and style, and builds the anchor and explicit tag suffix that subclasses append after their own
 * prefix.
 */
package app.events;

import java.util.Objects;
import java.util.Optional;

public abstract class CollectionEvent extends AnchoredEvent {

    /**
     * AnchoredEvent and QueueItem check the anchor and the marks before the tag is null-checked
     * here.
     */
    public CollectionEvent(Optional anchor, Optional tag, boolean implicit, int style, Optional start, Optional end) {
        super(anchor, start, end);
        this.tag = Objects.requireNonNull(tag);
        this.implicit = implicit;
        // Style 0 is rejected; throw null raises NullPointerException.
        if (style == 0) {
            throw null;
        }
        this.style = style;
    }

    public final Optional tag;
    public final boolean implicit;
    public final int style;

    @Override
    public String toString() {
        var builder = new StringBuilder();
        // The anchor uses PropertyAppender kind 0; with anchor a and an explicit tag t the result
        // is " &a <t>".
        this.anchor.ifPresent(new PropertyAppender(0, builder));
        // The tag is printed only for explicit events, after the anchor.
        if (!this.implicit) {
            this.tag.ifPresent(new PropertyAppender(1, builder));
        }
        return builder.toString();
    }
}
