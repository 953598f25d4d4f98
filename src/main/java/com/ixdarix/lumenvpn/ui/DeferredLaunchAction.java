/*
 * Holds two untyped objects and a kind. On invoke() it casts the two objects to the types the
 * chosen target expects and forwards them. Kinds 0 to 3 go to click, dismiss or scope-launch
 * handlers of the home screen, the profile library sheet and the auth screen, and every other kind
 * resets two home-screen states.
 */
package com.ixdarix.lumenvpn.ui;

import android.content.Context;

import H.d0_2;
import K1.a_2;
import K1.c_2;
import Y.g_2;

public final class DeferredLaunchAction implements a_2 {
    public final int kind;

    public final Object first;

    public final Object second;

    /**
     * The caller must pass objects whose runtime types match the casts for the given kind in
     * invoke(); a mismatch only shows up when invoke() runs, as ClassCastException.
     */
    public DeferredLaunchAction(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Stores its arguments crosswise, with first going into second and second into first, and
     * fixes kind at 4. invoke() then passes second before first to resetStates, so resetStates
     * receives them in this constructor's argument order.
     */
    public DeferredLaunchAction(d0_2 first, d0_2 second) {
        this.kind = 4;
        this.second = first;
        this.first = second;
    }

    @Override
    public final Object invoke() {

        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    if (this.kind != 3) {
                        return HomeScreenKt.resetStates((d0_2) this.second, (d0_2) this.first);
                    } else {
                        return AuthScreenKt.launchInScope((g_2) this.first, (a_2) this.second);
                    }
                } else {
                    return HybridProfilesBarKt$ProfileLibrarySheet$1$1$1$1$1.onClick((c_2) this.first, (a_2) this.second);
                }
            } else {
                return HybridProfilesBarKt$ProfileLibrarySheet$1.onDismissRequest((a_2) this.first, (a_2) this.second);
            }
        } else {
            return HomeScreenKt$HomeScreen$26.onClick((Context) this.first, (d0_2) this.second);
        }
    }
}
