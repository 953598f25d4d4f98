/*
 * Builds a java.util.UUID from a YAML scalar's text through UUID.fromString, which reads the
 * standard hyphenated form.
 */
package app.constructor;

import org.snakeyaml.engine.v2.nodes.Node;
import org.snakeyaml.engine.v2.nodes.ScalarNode;

import org.snakeyaml.engine.v2.constructor.ConstructScalar;

import java.util.UUID;

public final class UuidAdapter extends ConstructScalar {

    @Override
    public final Object construct(Node node) {
        // A non-scalar node fails this cast with ClassCastException.
        String value = ((ScalarNode) node).getValue();
        // Malformed text makes UUID.fromString throw IllegalArgumentException.
        return UUID.fromString(value);
    }
}
