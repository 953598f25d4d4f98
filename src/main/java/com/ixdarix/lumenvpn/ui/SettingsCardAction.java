/*
 * Forwards one captured action on invoke(): to the update settings card click handler for kind 0,
 * to the personal profile import dialog click handler for kind 1, and to a profile-bar dismiss
 * handler for any other kind.
 */
package com.ixdarix.lumenvpn.ui;

import K1.a_2;

public final class SettingsCardAction implements a_2 {
    public final int kind;

    public final a_2 action;

    public SettingsCardAction(a_2 action, int i) {
        this.kind = i;
        this.action = action;
    }

    @Override
    public final Object invoke() {


        if (this.kind != 0) {
            if (this.kind != 1) {
                return HybridProfilesBarKt.onDismissClick(this.action);
            } else {
                return HybridProfilesBarKt$PersonalProfileImportDialog$3.onClick(this.action);
            }
        } else {
            return HomeScreenKt$UpdateSettingsCard$1.onClick(this.action);
        }
    }
}
