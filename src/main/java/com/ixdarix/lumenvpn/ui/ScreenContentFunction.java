/*
 * Forwards a captured integer, plus the Composer and integer it is invoked with, to one of four
 * restart functions: the auth header for kind 0, the auth footer for 1, the home header for 2, and
 * the home footer for any other kind.
 */
package com.ixdarix.lumenvpn.ui;

import androidx.compose.runtime.Composer;
import K1.e_2;

public final class ScreenContentFunction implements e_2 {
    public final int kind;

    public final int value;

    /**
     * The parameters come as value then kind, the reverse of the field assignments. For example,
     * new ScreenContentFunction(5, 2) stores value 5 and routes to restartHomeHeader.
     */
    public ScreenContentFunction(int value, int i) {
        this.kind = i;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {

        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    return HomeScreenKt.restartHomeFooter(this.value, (Composer) p1, ((Integer) p2).intValue());
                } else {
                    return HomeScreenKt.restartHomeHeader(this.value, (Composer) p1, ((Integer) p2).intValue());
                }
            } else {
                return AuthScreenKt.restartAuthFooter(this.value, (Composer) p1, ((Integer) p2).intValue());
            }
        } else {
            return AuthScreenKt.restartAuthHeader(this.value, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
