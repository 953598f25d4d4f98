/*
 * Picks one zero-argument factory by the integer fixed at construction and calls it on every
 * invoke(), so one class stands in for thirty distinct suppliers. Kinds 0 and 1 return back
 * handlers from two auth-screen singleton holders, and 2 to 15 return connect, disconnect,
 * refresh, logout, update and import callbacks from two home-screen holders. Kinds 16 to 20 call
 * the AuthScreenKt init methods, and 21 onward call the HomeScreenKt init methods. invoke() keeps
 * no result of its own, so it calls the target again on every invocation.
 */
package com.ixdarix.lumenvpn.ui;

import K1.a_2;

public final class ComposableSupplier implements a_2 {
    /**
     * Set once by the caller. Values 0 through 28 each have their own case, and any other value,
     * negatives included, falls to the default branch.
     */
    public final int kind;

    public ComposableSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {

        switch (this.kind) {
            case 0:
                return ComposableSingletons$AuthScreenKt$5.onBack();
            case 1:
                return ComposableSingletons$AuthScreenKt$6.onBack();
            case 2:
                return ComposableSingletons$HomeScreenKt$20.onConnect();
            case 3:
                return ComposableSingletons$HomeScreenKt$20.onDisconnect();
            case 4:
                return ComposableSingletons$HomeScreenKt$20.onRefresh();
            case 5:
                return ComposableSingletons$HomeScreenKt$20.onLogout();
            case 6:
                return ComposableSingletons$HomeScreenKt$20.onCheckUpdate();
            case 7:
                return ComposableSingletons$HomeScreenKt$20.onInstallUpdate();
            case 8:
                return ComposableSingletons$HomeScreenKt$20.onImportProfile();
            case 9:
                return ComposableSingletons$HomeScreenKt$21.onConnect();
            case 10:
                return ComposableSingletons$HomeScreenKt$21.onDisconnect();
            case 11:
                return ComposableSingletons$HomeScreenKt$21.onRefresh();
            case 12:
                return ComposableSingletons$HomeScreenKt$21.onLogout();
            case 13:
                return ComposableSingletons$HomeScreenKt$21.onCheckUpdate();
            case 14:
                return ComposableSingletons$HomeScreenKt$21.onInstallUpdate();
            case 15:
                return ComposableSingletons$HomeScreenKt$21.onImportProfile();
            case 16:
                return AuthScreenKt.initEmailState();
            case 17:
                return AuthScreenKt.initPasswordState();
            case 18:
                return AuthScreenKt.initConfirmState();
            case 19:
                return AuthScreenKt.initLoadingState();
            case 20:
                return AuthScreenKt.initErrorState();
            case 21:
                return HomeScreenKt.initSearchState();
            case 22:
                return HomeScreenKt.initSortMenuState();
            case 23:
                return HomeScreenKt.initSettingsState();
            case 24:
                return HomeScreenKt.initSplitTunnelingState();
            case 25:
                return HomeScreenKt.initProfileSheetState();
            case 26:
                return HomeScreenKt.initUpdateDialogState();
            case 27:
                return HomeScreenKt.initDnsState();
            case 28:
                return HomeScreenKt.initProtocolState();
            // Example: kind 29 and kind -1 both arrive here and return
            // HomeScreenKt.initTabState(), so an out-of-range kind is not rejected and yields the
            // tab state.
            default:
                return HomeScreenKt.initTabState();
        }
    }
}
