package app.brarolio;

import nodes.Node;
import nodes.ScalarNode;

import construct.NodeConstructor;

import java.util.UUID;

public final class UuidAdapter extends NodeConstructor {

    @Override
    public final Object construct(Node node) {
        String value = ((ScalarNode) node).value;
        // Malformed text makes UUID.fromString throw IllegalArgumentException.
        return UUID.fromString(value);
    }
}
