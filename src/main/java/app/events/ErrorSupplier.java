/*
 * Supplies the exception raised by Optional.orElseThrow, with the kind field choosing its type and
 * message; AliasEvent uses kind 0.
 */
package app.events;

import java.util.NoSuchElementException;
import java.util.function.Supplier;

public final class ErrorSupplier implements Supplier<RuntimeException> {
    public final int kind;

    public ErrorSupplier(int kind) {
        this.kind = kind;
    }

    /**
     * Builds a new exception on each call, and orElseThrow only calls this when the Optional is
     * empty.
     */
    @Override
    public final RuntimeException get() {
        // Kind 0 reports a missing alias anchor; every other kind yields NoSuchElementException.
        return switch (kind) {
            case 0 -> new NullPointerException("Anchor is required in AliasEvent");
            default -> new NoSuchElementException("No more Events found.");
        };
    }
}
