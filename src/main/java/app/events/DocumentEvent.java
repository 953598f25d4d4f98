/*
 * Queue item for a document marker printed as "+DOC" or "-DOC", with the form fixed by which
 * constructor runs. One form keeps only the explicit flag; the other also null-checks a version
 * and a tag directive map. eventId and toString both switch on the stored variant.
 */
package app.events;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public final class DocumentEvent extends QueueItem {
    public final int variant;
    /**
     * Both variants set this flag; it adds " ..." to variant 0 and " ---" to variant 1.
     */
    public final boolean explicitEnd;

    /**
     * Variant 0 prints "-DOC", plus " ..." when explicitEnd is set, and has eventId 3.
     */
    public DocumentEvent(boolean explicitEnd, Optional start, Optional end) {
        super(start, end);
        this.variant = 0;
        this.explicitEnd = explicitEnd;
    }

    /**
     * Variant 1 prints "+DOC", plus " ---" when explicitEnd is set, eventId 4; version and directives
     * are null-checked, not stored.
     */
    public DocumentEvent(boolean explicitEnd, Optional specVersion, Map tagDirectives, Optional start, Optional end) {
        super(start, end);
        this.variant = 1;
        this.explicitEnd = explicitEnd;
        // A null argument throws NullPointerException, but the values are dropped afterwards, so
        // toString cannot show them.
        Objects.requireNonNull(specVersion);
        Objects.requireNonNull(tagDirectives);
    }

    @Override
    public final int eventId() {
        // The constructors only ever set 0 or 1, so the default branch serves variant 1.
        return switch (variant) {
            case 0 -> 3;
            default -> 4;
        };
    }

    @Override
    public final String toString() {
        // Example: with explicitEnd true, variant 0 gives "-DOC ..." and variant 1 gives "+DOC
        // ---"; with false, each gives its bare prefix.
        return switch (this.variant) {
            case 0 -> {
                var builder = new StringBuilder("-DOC");
                if (this.explicitEnd) {
                    builder.append(" ...");
                }
                yield builder.toString();
            }
            default -> {
                var builder = new StringBuilder("+DOC");
                if (this.explicitEnd) {
                    builder.append(" ---");
                }
                yield builder.toString();
            }
        };
    }
}
