package app.brarolio;

import nodes.Node;
import nodes.ScalarNode;

import construct.NodeConstructor;

import java.util.Base64;

public final class BooleanConverter extends NodeConstructor {

    @Override
    public final Object construct(Node node) {
        String raw = ((ScalarNode) node).value;
        // Whitespace, including line breaks, is removed before strict Base64 decoding.
        String compact = raw.replaceAll("\\s", "");
        return Base64.getDecoder().decode(compact);
    }
}
