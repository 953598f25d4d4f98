/*
 * Accepts only values below Character.MAX_VALUE, so 0xFFFF and anything above it fail.
 */
package app.events;

import java.util.function.IntPredicate;

public final class BasicCharFilter implements IntPredicate {
    @Override
    public final boolean test(int it) {
        return it < Character.MAX_VALUE;
    }
}
