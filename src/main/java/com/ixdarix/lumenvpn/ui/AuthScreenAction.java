/*
 * Captures seven values when built and, on each invoke(), hands all of them in constructor order
 * to AuthScreenKt$AuthScreen$3$1$1$2.onSubmitClick and returns its result; the object keeps no
 * other state and never changes after construction.
 */
package com.ixdarix.lumenvpn.ui;

import H.d0_2;
import K1.a_2;
import K1.e_2;
import Y.g_2;

public final class AuthScreenAction implements a_2 {
    public final boolean enabled;

    public final g_2 scope;

    public final e_2 onChange;

    public final e_2 onLaunch;

    public final d0_2 state1;

    public final d0_2 state2;

    public final d0_2 state3;

    public AuthScreenAction(boolean enabled, g_2 scope, e_2 onChange, e_2 onLaunch, d0_2 state1, d0_2 state2, d0_2 state3) {
        this.enabled = enabled;
        this.scope = scope;
        this.onChange = onChange;
        this.onLaunch = onLaunch;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
    }

    @Override
    public final Object invoke() {
        boolean z = this.enabled;
        e_2 function2 = this.onLaunch;
        d0_2 state1 = this.state1;
        // Both callbacks share one type and the three states share another, so swapping onChange
        // with onLaunch, or two of the states, would still compile but would send a different
        // value into the same parameter.
        return AuthScreenKt$AuthScreen$3$1$1$2.onSubmitClick(z, this.scope, this.onChange, function2, state1, this.state2, this.state3);
    }
}
