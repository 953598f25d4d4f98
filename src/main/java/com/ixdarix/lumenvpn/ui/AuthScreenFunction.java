/*
 * Captures seven values and, when invoked with one argument, forwards them with that argument to
 * AuthScreenKt$AuthScreen$3$1$1$2.onDone, returning its result, so one object serves as a reusable
 * handler bound to fixed state.
 */
package com.ixdarix.lumenvpn.ui;

import H.d0_2;
import K1.c_2;
import K1.e_2;
import Y.g_2;
import x.O_2;

public final class AuthScreenFunction implements c_2 {
    public final boolean enabled;

    public final g_2 scope;

    public final e_2 onConfirm;

    public final e_2 onDismiss;

    public final d0_2 state1;

    public final d0_2 state2;

    public final d0_2 state3;

    public AuthScreenFunction(boolean enabled, g_2 scope, e_2 onConfirm, e_2 onDismiss, d0_2 state1, d0_2 state2, d0_2 state3) {
        this.enabled = enabled;
        this.scope = scope;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
    }

    @Override
    public final Object invoke(Object p1) {
        boolean z = this.enabled;
        d0_2 state1 = this.state1;
        d0_2 state2 = this.state2;
        // The single argument is cast to O_2 and passed last; an argument of any other type throws
        // ClassCastException here, before onDone runs.
        return AuthScreenKt$AuthScreen$3$1$1$2.onDone(z, this.scope, this.onConfirm, this.onDismiss, state1, state2, this.state3, (O_2) p1);
    }
}
