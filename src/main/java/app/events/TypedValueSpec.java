/*
 * Queue item with event id 2 holding a nonzero kind and non-null text, which toString renders
 * after "=COM " and the described kind.
 */
package app.events;

import naming.TypeNames;

import java.util.Objects;
import java.util.Optional;

public final class TypedValueSpec extends QueueItem {
    public final int kind;
    public final String text;

    public TypedValueSpec(int kind, String text, Optional startMark, Optional endMark) {
        // The marks go to QueueItem, so both must be present or both absent.
        super(startMark, endMark);
        if (kind == 0) {
            // Throwing null raises a NullPointerException, so kind 0 is refused, but only after
            // the marks pass QueueItem's check.
            throw null;
        }
        this.kind = kind;
        this.text = Objects.requireNonNull(text);
    }

    @Override
    public final int eventId() {
        return 2;
    }

    @Override
    public final String toString() {
        return "=COM " + TypeNames.describe(kind)+ " " + text;
    }
}
