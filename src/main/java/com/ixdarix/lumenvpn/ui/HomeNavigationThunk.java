/*
 * Wraps one target and a selector. On invoke() it forwards the target to the VPN-tab handler for
 * selector 0, the profile handler for 1, and a server-controls click handler for anything else.
 */
package com.ixdarix.lumenvpn.ui;

import K1.a_2;
import K1.c_2;

public final class HomeNavigationThunk implements a_2 {
    public final int selector;

    public final c_2 target;

    public HomeNavigationThunk(int selector, c_2 target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Any selector other than 0 or 1, such as 2 or -5, reaches the server-controls branch.
        if ((selector) != 0) {
            if ((selector) != 1) {
                return HomeScreenKt$ServerControls$1$3.onClick(target);
            } else {
                return HomeScreenKt$HomeNavigation$1.onProfileClick(target);
            }
        } else {
            return HomeScreenKt$HomeNavigation$1.onVpnClick(target);
        }
    }
}
