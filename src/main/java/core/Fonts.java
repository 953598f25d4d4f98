package core;

import fonttype.FontType;

/**
 * The default font type; app.textstyle.TextDefaults reads it before fontsource.FontSource.DEFAULT.
 */
public final class Fonts {
    public static final FontType DEFAULT = new FontType();

    private Fonts() {}
}
