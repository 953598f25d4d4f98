/*
 * Passes a stylus handwriting on/off flag straight into the given EditorInfo, changing that object
 * in place.
 */
package app.stylus;

import android.view.inputmethod.EditorInfo;

public abstract class StylusHandwriting {

    public static void setHandwritingEnabled(EditorInfo info, boolean enabled) {
        info.setStylusHandwritingEnabled(enabled);
    }
}
