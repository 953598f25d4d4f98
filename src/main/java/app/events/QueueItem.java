/*
 * Base of queued events: stores optional start and end marks and leaves eventId to subclasses.
 */
package app.events;

import java.util.Optional;

public abstract class QueueItem {
    public QueueItem(Optional startMark, Optional endMark) {
        // A start mark without an end mark, or the reverse, throws NullPointerException; a null
        // Optional fails on isPresent the same way.
        if (startMark.isPresent() && !endMark.isPresent() || !startMark.isPresent() && endMark.isPresent()) {
            throw new NullPointerException("Both marks must be either present or absent.");
        } else {
            this.startMark = startMark;
            this.endMark = endMark;
        }
    }

    public abstract int eventId();

    public final Optional startMark;

    public final Optional endMark;
}
