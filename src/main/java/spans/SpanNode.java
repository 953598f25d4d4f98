package spans;

import android.graphics.Canvas;

import colors.ColorSet;
import fontstyle.FontSet;
import graphics.DrawState;
import graphics.LineCursor;

/**
 * What a SpanEntry holds: a block that draws itself at the cursor and reports its height.
 */
public interface SpanNode {
    void draw(LineCursor cursor, Canvas canvas, float availableWidth, DrawState state, FontSet fontSet,
            ColorSet colorSet, int nestingDepth);

    float height();
}
