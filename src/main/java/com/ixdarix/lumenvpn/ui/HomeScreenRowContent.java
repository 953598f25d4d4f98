/*
 * Stores a String, a long and an int and passes them to HomeScreenKt.statRow, along with the
 * Composer and the unboxed Integer it is invoked with.
 */
package com.ixdarix.lumenvpn.ui;

import runtime.Composer;

public final class HomeScreenRowContent implements functions.Function2 {
    public final long label;
    public final String seed;
    public final int style;

    /**
     * The constructor takes the long first and the String last, while statRow takes the String
     * first, so invoke reorders them; the field called label holds the long.
     */
    public HomeScreenRowContent(long l, int n, String string) {
        this.label = l;
        this.seed = string;
        this.style = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        long l = this.label;
        int n = this.style;
        String string = this.seed;
        return HomeScreenKt.statRow(string, l, n, (Composer)object, ((Integer)object2).intValue());
    }
}
