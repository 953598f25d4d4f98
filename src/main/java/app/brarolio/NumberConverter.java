package app.brarolio;

import nodes.Node;
import nodes.ScalarNode;

import construct.NodeConstructor;

import java.math.BigInteger;

public final class NumberConverter extends NodeConstructor {

    @Override
    public final Object construct(Node node) {
        String sequence = ((ScalarNode) node).value;

        Object pair;
        // Narrowest type first: "7" gives Integer, "3000000000" Long, larger BigInteger;
        // non-numeric text throws NumberFormatException.
        try {
            pair = Integer.valueOf(sequence);
        } catch (NumberFormatException notInt) {
            try {
                pair = Long.valueOf(sequence);
            } catch (NumberFormatException notLong) {
                pair = new BigInteger(sequence);
            }
        }
        return pair;
    }
}
