/*
 * Produces a value on each call from one of seven no-argument factories chosen by kind. Kinds 0 to
 * 5 call the HomeScreenKt create methods for dialog, sheet, menu, search, sort and filter state,
 * and any other kind calls SplitTunnelingDialogKt.load_vpn_environment.
 */
package com.ixdarix.lumenvpn.ui;

public final class HomeScreenSupplier implements functions.Action {
    public final int kind;

    public HomeScreenSupplier(int n) {
        this.kind = n;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return HomeScreenKt.createDialogState();
            }
            case 1: {
                return HomeScreenKt.createSheetState();
            }
            case 2: {
                return HomeScreenKt.createMenuState();
            }
            case 3: {
                return HomeScreenKt.createSearchState();
            }
            case 4: {
                return HomeScreenKt.createSortState();
            }
            case 5: {
                return HomeScreenKt.createFilterState();
            }
        }
        // Reached not only for kind 6 but for any negative or out-of-range kind.
        return SplitTunnelingDialogKt.load_vpn_environment();
    }
}
