/*
 * Queue item that ends a collection, with a variant number choosing whether it reports as a
 * mapping or a sequence end; its marks go to QueueItem, which needs both present or both absent.
 */
package app.events;

import java.util.Optional;

public final class CollectionEndEvent extends QueueItem {
    /**
     * Only 0 is told apart, so every nonzero value behaves as the sequence end.
     */
    public final int variant;

    /**
     * Variant 0 gives eventId 5 and "-MAP"; any other gives 8 and "-SEQ".
     */
    public CollectionEndEvent(Optional startMark, Optional endMark, int variant) {
        super(startMark, endMark);
        this.variant = variant;
    }

    @Override
    public final int eventId() {
        return switch (variant) {
            case 0 -> 5;
            default -> 8;
        };
    }

    @Override
    public final String toString() {
        return switch (variant) {
            case 0 -> "-MAP";
            default -> "-SEQ";
        };
    }
}
