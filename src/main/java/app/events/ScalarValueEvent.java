/*
 * Scalar value event with eventId 7 that prints as "=VAL" followed by the anchor, an optional tag,
 * the style and the value text. The value passes one code point at a time through BasicCharFilter
 * and then CodePointFormatter with argument 3, and the pieces are joined with no separator.
 */
package app.events;

import format.CodePointFormatter;

import org.snakeyaml.engine.v2.common.ScalarStyle;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public final class ScalarValueEvent extends AnchoredEvent {
    public ScalarValueEvent(
            Optional anchor,
            Optional tag,
            ImplicitTuple implicit,
            String value,
            ScalarStyle style,
            Optional start,
            Optional end
    ) {
        // AnchoredEvent and QueueItem check the anchor and marks first, so their failures come
        // before the null checks here.
        super(anchor, start, end);
        this.tag = Objects.requireNonNull(tag);
        // implicit is not null-checked, yet toString dereferences it.
        this.implicit = implicit;
        this.value = Objects.requireNonNull(value);
        this.style = Objects.requireNonNull(style);
    }

    public final Optional tag;
    public final ImplicitTuple implicit;
    public final String value;
    public final ScalarStyle style;

    @Override
    public final int eventId() {
        return 7;
    }

    @Override
    public final String toString() {
        var builder = new StringBuilder("=VAL");
        // The anchor uses PropertyAppender kind 2 and the tag uses kind 3; these print the same "
        // &name" and " <tag>" forms as kinds 0 and 1.
        this.anchor.ifPresent(new PropertyAppender(2, builder));
        // The tag is printed only when neither implicit flag is set; kind 1 tuples have both
        // false.
        if (!this.implicit.implicitStart && !this.implicit.implicitEnd) {
            this.tag.ifPresent(new PropertyAppender(3, builder));
        }
        return builder
                .append(" ")
                .append(this.style.toString())
                .append(
                        this.value.codePoints()
                                .filter(new BasicCharFilter())
                                .mapToObj(new CodePointFormatter(3))
                                .collect(Collectors.joining(""))
                ).toString();
    }
}
