package fonttype;

/**
 * A font type, as core.Fonts.DEFAULT holds it; no member is called on it.
 */
public final class FontType {
}
