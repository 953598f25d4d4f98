/*
 * Pair of implicit flags attached to a scalar event; ScalarValueEvent prints its tag only when
 * both flags are false.
 */
package app.events;

public final class ImplicitTuple {
    public final int kind;
    /**
     * The flags are mutable, so changing them after construction alters how any event holding this
     * tuple prints.
     */
    public boolean implicitStart;
    public boolean implicitEnd;
    public ImplicitTuple(boolean implicitStart, boolean implicitEnd) {
        kind = 0;
        this.implicitStart = implicitStart;
        this.implicitEnd = implicitEnd;
    }
    /**
     * Kind 1 leaves both flags false and prints Object's default toString.
     */
    public ImplicitTuple() {
        kind = 1;
    }

    @Override
    public String toString() {
        return switch (kind) {
            // Example: new ImplicitTuple(true, false) prints "implicit=[true, false]".
            case 0 -> "implicit=[" + implicitStart + ", " + implicitEnd + "]";
            default -> super.toString();
        };
    }
}
