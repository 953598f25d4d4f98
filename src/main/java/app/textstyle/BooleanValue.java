package app.textstyle;

import state.ValueSource;

public final class BooleanValue implements ValueSource {
    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        // Autoboxes to Boolean on each call; the value never changes.
        return value;
    }
}
