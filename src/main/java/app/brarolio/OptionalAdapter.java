package app.brarolio;

import nodes.Node;
import nodes.ScalarNode;
import nodes.TypeToken;

import construct.NodeConstructor;

import resolver.ConverterRegistry;
import resolver.KeyPolicy;

import failures.ParseFailure;

import java.util.Optional;

public final class OptionalAdapter extends NodeConstructor {
    public final ConverterRegistry resolver;

    public OptionalAdapter(ConverterRegistry resolver) {
        this.resolver = resolver;
    }

    @Override
    public final Object construct(Node node) {
        // Only scalar nodes (kind 1) are accepted; any other kind fails, reporting its start mark.
        if (node.kind() != 1) {
            throw new ParseFailure(
                    "while constructing Optional",
                    Optional.empty(),
                    "found non scalar node",
                    node.startMark,
                    null
            );
        } else {
            String value = ((ScalarNode) node).value;
            Boolean implicit = Boolean.TRUE;
            KeyPolicy policy = resolver;
            // Text that resolves implicitly to the null tag becomes empty; any other text is
            // wrapped unchanged.
            return policy.resolve(value, implicit).equals(TypeToken.nullToken)
                    ? Optional.empty()
                    : Optional.of(value);
        }
    }
}
