/*
 * Static helpers for span rendering: drawing a group's children one after another, a shared false
 * State, and setting a clamped alpha.
 */
package app.textstyle;

import spans.SpanEntry;
import spans.SpanGroup;

import android.graphics.Canvas;
import graphics.LineCursor;
import graphics.DrawState;

import fontstyle.FontSet;

import colors.ColorSet;

import android.text.TextPaint;

import java.util.ArrayList;

public abstract class SpanDrawing {

    public static final void drawGroup(
            SpanGroup spanGroup,
            LineCursor cursor,
            Canvas canvas,
            float availableWidth,
            DrawState state,
            FontSet fontSet,
            ColorSet colorSet,
            int nestingDepth
    ) {
        // Children draw in list order with identical arguments; after each one the cursor advances
        // by 0 and that child's height, so each following child starts past the one before.
        ArrayList children = spanGroup.children;
        int size = children.size();
        for (int index = 0; index < size; index++) {
            SpanEntry child = (SpanEntry) children.get(index);
            child.node.draw(cursor, canvas, availableWidth, state, fontSet, colorSet, nestingDepth);
            cursor.advance(0f, child.node.height());
        }
    }

    public static final BooleanValue falseValue = new BooleanValue(false);

    public static final void applyAlpha(TextPaint paint, float alpha) {
        // NaN leaves the paint's alpha unchanged; other values clamp to 0..1 and scale to 0..255,
        // so 0.5 gives round(127.5) = 128 and 1.7 gives 255.
        if (Float.isNaN(alpha)) return;
        if (alpha < 0f) alpha = 0f;
        if (alpha > 1f) alpha = 1f;
        paint.setAlpha(Math.round(alpha * 255f));
    }
}
