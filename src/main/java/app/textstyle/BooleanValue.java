/*
 * Compose State fixed at construction; getValue always returns the same boolean, boxed, so readers
 * never see a change.
 */
package app.textstyle;

import androidx.compose.runtime.State;

public final class BooleanValue implements State {
    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return value;
    }
}
