/*
 * Tests the locale, stylus and text-style helpers against real Android classes supplied by
 * Robolectric. The last test installs a global EmojiCompat instance and clears it at the end, so
 * later tests start without one.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextPaint;
import android.text.style.LocaleSpan;
import android.view.inputmethod.EditorInfo;

import androidx.compose.runtime.State;
import androidx.compose.ui.text.LinkAnnotation;
import androidx.compose.ui.text.intl.LocaleList;
import androidx.compose.ui.text.platform.AndroidTextPaint;
import androidx.emoji2.text.EmojiCompat;

import app.locale.TextLocaleHelper;
import app.stylus.StylusHandwriting;
import app.textstyle.FallbackStyle;
import app.textstyle.LinkSpan;
import app.textstyle.SpanDrawing;
import app.textstyle.TextDefaults;
import app.ui.FlowHolder;

import fontsource.FontSource;
import graphics.LineCursor;
import spans.SpanEntry;
import spans.SpanGroup;
import spans.SpanNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** locale, stylus, textstyle (Android classes, so under Robolectric). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextPackagesTest {
    @Test
    public void localesGoOnAPaintAndIntoASpan() {
        android.os.LocaleList expected = android.os.LocaleList.forLanguageTags("en-US,fr");
        AndroidTextPaint paint = new AndroidTextPaint(0, 1f);
        TextLocaleHelper.INSTANCE.applyLocales(paint, new LocaleList("en-US,fr"));
        // The Compose LocaleList becomes the platform list with the same tags, both on the paint
        // and in the span.
        assertEquals(expected, paint.getTextLocales());
        assertEquals(expected, ((LocaleSpan) TextLocaleHelper.INSTANCE.toLocaleSpan(new LocaleList("en-US,fr"))).getLocales());
    }

    @Test
    public void stylusHandwritingIsTurnedOnForAnEditor() {
        EditorInfo info = new EditorInfo();
        StylusHandwriting.setHandwritingEnabled(info, true);
        assertTrue(info.isStylusHandwritingEnabled());
    }

    @Test
    public void linkSpanHandsClicksToTheLinkListener() {
        List<LinkAnnotation> clicked = new ArrayList<>();
        LinkAnnotation link = new LinkAnnotation.Clickable("tag", null, clicked::add);
        // Clicking passes the link annotation to its listener. The second span has no listener,
        // and clicking it neither calls anything nor throws, so clicked holds only the first link.
        new LinkSpan(link).onClick(null);
        new LinkSpan(new LinkAnnotation.Clickable("quiet", null, null)).onClick(null);
        assertEquals(List.of(link), clicked);
    }

    @Test
    public void groupChildrenAreDrawnOneBelowTheOther() {
        LineCursor cursor = new LineCursor();
        List<Float> drawnAt = new ArrayList<>();
        ArrayList<SpanEntry> children = new ArrayList<>();
        // With heights 10 and 20, the first child is drawn at y 0. The cursor then moves down by
        // 10 for the second child and ends at 0 + 10 + 20 = 30.
        for (float height : new float[] {10f, 20f}) {
            children.add(new SpanEntry(new SpanNode() {
                @Override
                public void draw(LineCursor at, Canvas canvas, float width, graphics.DrawState state,
                        fontstyle.FontSet fonts, colors.ColorSet colors, int depth) {
                    drawnAt.add(at.y);
                }

                @Override
                public float height() {
                    return height;
                }
            }));
        }
        // The null draw state, fonts and colours are never read, because the stub nodes ignore
        // them.
        SpanDrawing.drawGroup(new SpanGroup(children), cursor, new Canvas(), 100f, null, null, null, 1);
        assertEquals(List.of(0f, 10f), drawnAt);
        assertEquals(30f, cursor.y, 0f);
    }

    @Test
    public void alphaIsClampedOntoThePaint() {
        TextPaint paint = new TextPaint();
        paint.setAlpha(77);
        // NaN leaves the alpha at 77. 0.5 scales to 127.5, which is stored as 128, and 2 and -1
        // clamp to the ends, 255 and 0.
        SpanDrawing.applyAlpha(paint, Float.NaN);
        assertEquals(77, paint.getAlpha());
        SpanDrawing.applyAlpha(paint, 0.5f);
        assertEquals(128, paint.getAlpha());
        SpanDrawing.applyAlpha(paint, 2f);
        assertEquals(255, paint.getAlpha());
        SpanDrawing.applyAlpha(paint, -1f);
        assertEquals(0, paint.getAlpha());
    }

    @Test
    public void emojiFontStatusFollowsEmojiCompat() {
        assertSame(FontSource.DEFAULT, TextDefaults.defaultFont);
        assertEquals(false, SpanDrawing.falseValue.getValue());
        // Not configured: no status.
        assertNull(FallbackStyle.defaultSettings.fallback);

        // Still loading: false until EmojiCompat reports; a failed load leaves the constant false.
        List<EmojiCompat.MetadataRepoLoaderCallback> pending = new ArrayList<>();
        // The loader only stores its callback, so EmojiCompat stays loading until the test itself
        // reports a failure.
        EmojiCompat.init(new EmojiCompat.Config(pending::add) {});
        FlowHolder holder = new FlowHolder(4, false);
        State loading = holder.createFallback();
        holder.fallback = loading;
        assertEquals(false, loading.getValue());
        pending.get(0).onFailed(new IllegalStateException());
        // Idling the main looper runs what EmojiCompat posts on failure, after which the holder's
        // fallback is the shared constant.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(SpanDrawing.falseValue, holder.fallback);
        // Clears the global EmojiCompat set up above.
        EmojiCompat.reset((EmojiCompat) null);
    }
}
