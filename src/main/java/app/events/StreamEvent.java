/*
 * Stream boundary queue item whose printed form and eventId depend on the variant number given at
 * construction; its start and end marks go to QueueItem, which rejects one present without the
 * other.
 */
package app.events;

import java.util.Optional;

public final class StreamEvent extends QueueItem {
    public final int variant;

    public StreamEvent(Optional startMark, Optional endMark, int variant) {
        super(startMark, endMark);
        // The variant is stored without a check, so negative or large values all take the default
        // branch.
        this.variant = variant;
    }

    @Override
    public final int eventId() {
        // Variant 0 gives eventId 10 and "-STR"; any other gives 11 and "+STR".
        return switch (variant) {
            case 0 -> 10;
            default -> 11;
        };
    }

    @Override
    public final String toString() {
        return switch (variant) {
            case 0 -> "-STR";
            default -> "+STR";
        };
    }
}
