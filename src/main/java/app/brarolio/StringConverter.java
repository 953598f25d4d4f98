package app.brarolio;

import nodes.Node;
import nodes.ScalarNode;

import construct.NodeConstructor;

public final class StringConverter extends NodeConstructor {

    @Override
    public final Object construct(Node node) {
        String value = ((ScalarNode) node).value;
        // Looks up the raw scalar text, unchanged, in the inherited constants.
        return constants.get(value);
    }
}
