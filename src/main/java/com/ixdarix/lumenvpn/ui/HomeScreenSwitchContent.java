/*
 * Wraps one of four small UI builders that share the argument shape (object, object, int,
 * Composer, int). Kind 0 gives a settings summary, 1 a status header and 2 a filter chip, and any
 * other value gives a device row from DevicesCardKt. The two Object fields hold each builder's
 * first two arguments, and modifier is passed as the int.
 */
package com.ixdarix.lumenvpn.ui;

import runtime.Composer;

import com.ixdarix.lumenvpn.data.UserDevice;
import com.ixdarix.lumenvpn.ui.components.DevicesCardKt;
import com.ixdarix.lumenvpn.vpn.VpnStatus;

public final class HomeScreenSwitchContent implements functions.Function2 {
    public final Object style;
    public final Object seed;
    public final int modifier;
    public final int kind;

    /**
     * The int that becomes modifier comes first and kind comes second, so swapping them at a call
     * site still compiles but picks the wrong builder.
     */
    public HomeScreenSwitchContent(int n, int n2, Object object, Object object2) {
        this.kind = n2;
        this.style = object;
        this.seed = object2;
        this.modifier = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.kind;
        // The Composer and the Integer are unpacked before the switch, so a bad argument fails
        // before the kind is even examined.
        Composer composer = (Composer)object;
        int n2 = ((Integer)object2).intValue();
        switch (n) {
            case 0: {
                return HomeScreenKt.settingsSummary((VpnSettingsUi)this.style, (functions.Action)this.seed, this.modifier, composer, n2);
            }
            case 1: {
                return HomeScreenKt.statusHeader((VpnStatus)this.style, (String)this.seed, this.modifier, composer, n2);
            }
            case 2: {
                return HomeScreenKt.filterChip((ServerListFilter)this.style, (String)this.seed, this.modifier, composer, n2);
            }
        }
        return DevicesCardKt.deviceRowContent((UserDevice)this.style, (functions.StringCallback)this.seed, this.modifier, composer, n2);
    }
}
