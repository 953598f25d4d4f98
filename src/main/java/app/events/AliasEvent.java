package app.events;

import org.snakeyaml.engine.v2.common.Anchor;

import java.util.Optional;

public final class AliasEvent extends AnchoredEvent {

    public AliasEvent(Optional<Anchor> anchor, Optional start, Optional end) {
        super(anchor, start, end);
        // An empty anchor fails construction with NullPointerException; anchor still holds the
        // Optional.
        alias = anchor.orElseThrow(new ErrorSupplier(0));
    }

    public final Anchor alias;

    @Override
    public final int eventId() {
        return 1;
    }

    @Override
    public final String toString() {
        return "=ALI *" + alias;
    }
}
