/*
 * Sends a one-argument callback to one of seven handlers chosen by kind, passing the captured
 * state first and the incoming argument, cast for that kind, second. Kinds 0, 1, 3, 4 and 5 expect
 * a String, and kind 2 expects a v_2. Kind 6 and above, or any negative kind, expects an O_2, and
 * in that branch the state is cast to q_2 instead of d0_2.
 */
package com.ixdarix.lumenvpn.ui;

import H.d0_2;
import K1.c_2;
import Y.q_2;
import x.O_2;
import y0.v_2;

public final class DialogCallback implements c_2 {
    public final int kind;

    /**
     * Typed as Object because the last branch casts it to q_2 while every other branch casts it to
     * d0_2; building the object with the wrong kind fails only when invoke() runs.
     */
    public final Object state;

    public DialogCallback(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {


        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    if (this.kind != 3) {
                        if (this.kind != 4) {
                            if (this.kind != 5) {
                                // This is the fallthrough for every kind outside 0 to 5, so kind 6
                                // and kind -1 both end up calling onNext.
                                return AuthScreenKt$AuthScreen$3$1$1$2.onNext((q_2) this.state, (O_2) p1);
                            } else {
                                return SplitTunnelingDialogKt$SplitTunnelingDialog$3.onQueryChange((d0_2) this.state, (String) p1);
                            }
                        } else {
                            return HybridProfilesBarKt$PersonalProfileImportDialog$4.onContentChange((d0_2) this.state, (String) p1);
                        }
                    } else {
                        return HybridProfilesBarKt$PersonalProfileImportDialog$4.onNameChange((d0_2) this.state, (String) p1);
                    }
                } else {
                    return AuthScreenKt$AuthScreen$3$1$1$2$1$6.onValueChange((d0_2) this.state, (v_2) p1);
                }
            } else {
                return AuthScreenKt$AuthScreen$3$1$1$2.onPasswordChange((d0_2) this.state, (String) p1);
            }
        } else {
            return AuthScreenKt$AuthScreen$3$1$1$2.onEmailChange((d0_2) this.state, (String) p1);
        }
    }
}
