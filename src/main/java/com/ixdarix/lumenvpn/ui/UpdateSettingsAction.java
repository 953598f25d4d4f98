/*
 * Forwards one captured value on invoke(). Kind 0 casts it to AppUpdateUi for the update settings
 * card's update click, and any other kind casts it to ManagedActivityResultLauncher for the import
 * dialog's launch click.
 */
package com.ixdarix.lumenvpn.ui;

import K1.a_2;
import androidx.activity.compose.ManagedActivityResultLauncher;

public final class UpdateSettingsAction implements a_2 {
    public final int kind;

    /**
     * Typed as Object because its real type depends on kind; a mismatch throws ClassCastException
     * only when invoke() runs.
     */
    public final Object value;

    public UpdateSettingsAction(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object invoke() {


        if (this.kind != 0) {
            return HybridProfilesBarKt$PersonalProfileImportDialog$4.onLaunchClick((ManagedActivityResultLauncher) this.value);
        } else {
            return HomeScreenKt$UpdateSettingsCard$1.onUpdateClick((AppUpdateUi) this.value);
        }
    }
}
