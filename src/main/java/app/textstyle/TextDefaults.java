package app.textstyle;

import core.Fonts;

import fontref.FontRef;

import fontsource.FontSource;

import fonttype.FontType;

/**
 * Static holder; defaultFont is assigned once, when this class initializes.
 */
public abstract class TextDefaults {
    public static final FontRef defaultFont;

    static {
        // Reading Fonts.DEFAULT initializes Fonts before FontSource.DEFAULT is read.
        FontType fontType = Fonts.DEFAULT;
        defaultFont = FontSource.DEFAULT;
    }
}
