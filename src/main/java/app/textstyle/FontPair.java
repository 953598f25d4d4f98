/*
 * Holds a Lazy and a FlowHolder together; this class never evaluates the Lazy.
 */
package app.textstyle;

import kotlin.Lazy;

import app.ui.FlowHolder;

public final class FontPair {
    public final Lazy left;
    public final FlowHolder right;

    public FontPair(Lazy left, FlowHolder right) {
        this.left = left;
        this.right = right;
    }
}
