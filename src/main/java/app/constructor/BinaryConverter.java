/*
 * Constructs a byte array from a YAML scalar by stripping all whitespace and Base64-decoding the
 * rest.
 */
package app.constructor;

import org.snakeyaml.engine.v2.nodes.Node;
import org.snakeyaml.engine.v2.nodes.ScalarNode;

import org.snakeyaml.engine.v2.constructor.ConstructScalar;

import java.util.Base64;

public final class BinaryConverter extends ConstructScalar {

    @Override
    public final Object construct(Node node) {
        String raw = ((ScalarNode) node).getValue();
        // Whitespace, including line breaks, is removed before strict Base64 decoding.
        String compact = raw.replaceAll("\\s", "");
        // Input that is not valid basic Base64 after stripping throws IllegalArgumentException.
        return Base64.getDecoder().decode(compact);
    }
}
