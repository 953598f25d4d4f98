/*
 * Serves two click paths with one class. The first constructor prepares the confirm step of the
 * personal profile import dialog, and the second prepares a click on one profile of a local
 * library. invoke() casts source and profile back to the types that constructor received and
 * forwards them together with action and state.
 */
package com.ixdarix.lumenvpn.ui;

import H.d0_2;
import K1.a_2;
import K1.e_2;

import com.ixdarix.lumenvpn.data.LocalProfileLibrary;
import com.ixdarix.lumenvpn.data.LocalVpnProfile;

public final class ProfileImportAction implements a_2 {
    public final a_2 action;

    public final int kind;

    public final Object source;

    public final d0_2 state;

    /**
     * Typed as Object because it holds a d0_2 for kind 0 and a LocalVpnProfile for kind 1.
     */
    public final Object profile;

    public ProfileImportAction(e_2 source, a_2 action, d0_2 state, d0_2 profile) {
        this.kind = 0;
        this.source = source;
        this.action = action;
        this.state = state;
        this.profile = profile;
    }

    public ProfileImportAction(LocalProfileLibrary source, LocalVpnProfile profile, a_2 action, d0_2 state) {
        this.kind = 1;
        this.source = source;
        this.profile = profile;
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object invoke() {


        if (this.kind != 0) {
            return HybridProfilesBarKt$ProfileLibrarySheet$3.onProfileClick((LocalProfileLibrary) this.source, (LocalVpnProfile) this.profile, this.action, this.state);
        } else {
            // Kind 0 passes source, action, state and profile, while kind 1 above passes source,
            // profile, action and state; the two branches must not share one argument order.
            return HybridProfilesBarKt$PersonalProfileImportDialog$2.onConfirm((e_2) this.source, this.action, this.state, (d0_2) profile);
        }
    }
}
