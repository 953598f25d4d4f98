/*
 * Mapping start event printed as "+MAP" with eventId 6; CollectionEvent validates and stores the
 * arguments and supplies the anchor and tag text.
 */
package app.events;

import java.util.Optional;

public final class MappingStartEvent extends CollectionEvent {
    public MappingStartEvent(Optional anchor, Optional tag, boolean implicit, int style, Optional start, Optional end) {
        super(anchor, tag, implicit, style, start, end);
    }

    @Override
    public final int eventId() {
        return 6;
    }

    @Override
    public final String toString() {
        // Example: style 1 with anchor a and explicit tag t gives "+MAP {} &a <t>"; any other
        // nonzero style leaves out " {}".
        var builder = new StringBuilder("+MAP");
        // Style 1 adds " {}"; anchor and explicit tag follow from CollectionEvent.toString.
        if (style == 1) {
            builder.append(" {}");
        }
        builder.append(super.toString());
        return builder.toString();
    }
}
