/*
 * Packs two zero-argument actions into one Function0. The kind value picks which static helper of
 * MainActivity$onCreate$1$1 to call, and the stored payload is cast to the type that helper takes.
 */
package com.ixdarix.lumenvpn;

import H.d0_2;

import kotlin.jvm.functions.Function0;

public final class SwitchingCallback implements Function0 {
    public final int kind;
    public final Object payload;

    public SwitchingCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    // Тип payload зависит от kind: 0 — MainActivity, иначе — d0_2.
    @Override
    public final Object invoke() {
        int i = kind;
        Object obj = payload;
        switch (i) {
            case 0:
                return MainActivity$onCreate$1$1.clearPermissionMessage((MainActivity) obj);
            default:
                // Every non-zero kind lands here, including negative ones, so the payload must be
                // a d0_2 or the cast throws ClassCastException.
                return MainActivity$onCreate$1$1.hideInstalledApps((d0_2) obj);
        }
    }
}
