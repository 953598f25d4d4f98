/*
 * Appends one property to a shared StringBuilder: kinds 0 and 2 write " &" plus the anchor, kind 1
 * and every other kind write the string in angle brackets.
 */
package app.events;

import org.snakeyaml.engine.v2.common.Anchor;

import java.util.function.Consumer;

public final class PropertyAppender implements Consumer {
    public final int kind;
    public final StringBuilder builder;

    public PropertyAppender(int kind,StringBuilder builder) {
        this.kind = kind;
        this.builder = builder;
    }

    @Override
    public final void accept(Object element) {
        // The element must match the kind's cast or ClassCastException is thrown; kind 1 with "x"
        // appends " <x>".
        switch (kind) {
            case 0 -> builder.append(" &" + ((Anchor) element));
            case 1 -> builder.append(" <" + ((String) element) + ">");
            case 2 -> builder.append(" &" + ((Anchor) element));
            default -> builder.append(" <" + ((String) element) + ">");
        }
    }
}
