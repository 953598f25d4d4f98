package app.events;

import java.util.Optional;

public abstract class QueueItem {
    public QueueItem(Optional anchor, Optional tag) {
        // Both Optionals must be present or both absent; a mixed pair throws.
        if (anchor.isPresent() && !tag.isPresent() || !anchor.isPresent() && tag.isPresent()) {
            throw new NullPointerException("Both marks must be either present or absent.");
        } else {
            this.anchor = anchor;
            this.tag = tag;
        }
    }

    public abstract int eventId();

    public final Optional anchor;

    public final Optional tag;
}
