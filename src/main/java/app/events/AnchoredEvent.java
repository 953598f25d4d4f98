/*
 * Base for queue items that hold an anchor Optional, which must not be null, on top of QueueItem's
 * mark checks.
 */
package app.events;

import java.util.Objects;
import java.util.Optional;

public abstract class AnchoredEvent extends QueueItem {
    public AnchoredEvent(Optional anchor, Optional start, Optional end) {
        super(start, end);
        this.anchor = Objects.requireNonNull(anchor);
    }
    public final Optional anchor;
}
