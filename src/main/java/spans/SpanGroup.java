package spans;

import java.util.ArrayList;

/**
 * A group of span entries (SpanEntry), drawn one below the other by app.textstyle.SpanDrawing.
 */
public final class SpanGroup {
    public final ArrayList children;

    public SpanGroup(ArrayList children) {
        this.children = children;
    }
}
