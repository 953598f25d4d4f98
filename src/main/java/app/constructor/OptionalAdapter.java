/*
 * Turns a scalar node into an Optional: empty when the given resolver tags the text as null,
 * otherwise holding the raw text; any non-scalar node raises a ConstructorException.
 */
package app.constructor;

import org.snakeyaml.engine.v2.nodes.Node;
import org.snakeyaml.engine.v2.nodes.ScalarNode;
import org.snakeyaml.engine.v2.nodes.NodeType;
import org.snakeyaml.engine.v2.nodes.Tag;

import org.snakeyaml.engine.v2.constructor.ConstructScalar;

import org.snakeyaml.engine.v2.resolver.ScalarResolver;

import org.snakeyaml.engine.v2.exceptions.ConstructorException;

import java.util.Optional;

public final class OptionalAdapter extends ConstructScalar {
    /**
     * Decides which scalar texts count as null and so produce an empty Optional.
     */
    public final ScalarResolver resolver;

    public OptionalAdapter(ScalarResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public final Object construct(Node node) {
        // Only scalar nodes are accepted; any other kind fails, reporting its start mark.
        if (node.getNodeType() != NodeType.SCALAR) {
            throw new ConstructorException(
                    "while constructing Optional",
                    Optional.empty(),
                    "found non scalar node",
                    node.getStartMark(),
                    null
            );
        } else {
            String value = ((ScalarNode) node).getValue();
            // Passing true marks the scalar as implicit, so the tag depends on the text alone; any
            // non-null tag, such as one for an integer, still keeps the raw string, not a
            // converted value.
            return resolver.resolve(value, Boolean.TRUE).equals(Tag.NULL)
                    ? Optional.empty()
                    : Optional.of(value);
        }
    }
}
