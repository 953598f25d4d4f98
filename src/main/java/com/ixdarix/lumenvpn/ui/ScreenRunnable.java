/*
 * Holds a callback and a state. On invoke() it passes both, callback first, to an auth-screen
 * click handler for kind 0, or to the split tunneling dialog's dismiss handler for every other
 * kind.
 */
package com.ixdarix.lumenvpn.ui;

import H.d0_2;
import K1.a_2;
import K1.c_2;

public final class ScreenRunnable implements a_2 {
    public final int kind;

    public final c_2 callback;

    public final d0_2 state;

    public ScreenRunnable(c_2 callback, d0_2 state, int i) {
        this.kind = i;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {


        if (this.kind != 0) {
            return SplitTunnelingDialogKt$SplitTunnelingDialog$1.onDismissRequest(this.callback, this.state);
        } else {
            return AuthScreenKt$AuthScreen$3$1$1$2.onClick(this.callback, this.state);
        }
    }
}
