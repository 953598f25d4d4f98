/*
 * Turns a YAML scalar's text into the narrowest integral Java number that can hold it. It tries
 * Integer, then Long, then BigInteger, and each wider parse runs only when the narrower one throws
 * NumberFormatException.
 */
package app.constructor;

import org.snakeyaml.engine.v2.nodes.Node;
import org.snakeyaml.engine.v2.nodes.ScalarNode;

import org.snakeyaml.engine.v2.constructor.ConstructScalar;

import java.math.BigInteger;

public final class NumberConverter extends ConstructScalar {

    @Override
    public final Object construct(Node node) {
        // The cast assumes a scalar node; any other node kind throws ClassCastException.
        String sequence = ((ScalarNode) node).getValue();

        Object number;
        // Narrowest type first: "7" gives Integer, "3000000000" Long, larger BigInteger;
        // non-numeric text throws NumberFormatException.
        try {
            number = Integer.valueOf(sequence);
        } catch (NumberFormatException notInt) {
            try {
                number = Long.valueOf(sequence);
            } catch (NumberFormatException notLong) {
                // BigInteger takes decimal digits of any length with an optional sign, so only
                // non-numeric text fails here.
                number = new BigInteger(sequence);
            }
        }
        return number;
    }
}
