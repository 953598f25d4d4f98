package fontref;

/**
 * A reference to a font, as app.textstyle.TextDefaults.defaultFont holds it; no member is called on it.
 */
public interface FontRef {
}
