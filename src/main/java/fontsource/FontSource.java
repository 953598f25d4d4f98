package fontsource;

import fontref.FontRef;

/**
 * Where a font comes from; DEFAULT is the default font that app.textstyle.TextDefaults refers to.
 */
public final class FontSource implements FontRef {
    public static final FontSource DEFAULT = new FontSource();

    private FontSource() {}
}
