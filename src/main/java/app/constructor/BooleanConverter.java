/*
 * Builds a boolean scalar by looking its raw text up in the inherited BOOL_VALUES map; text not
 * found in the map yields null.
 */
package app.constructor;

import org.snakeyaml.engine.v2.nodes.Node;
import org.snakeyaml.engine.v2.nodes.ScalarNode;

import org.snakeyaml.engine.v2.constructor.ConstructScalar;

public final class BooleanConverter extends ConstructScalar {

    @Override
    public final Object construct(Node node) {
        String value = ((ScalarNode) node).getValue();
        return BOOL_VALUES.get(value);
    }
}
