/*
 * Maps an integer kind to one of twenty-eight single-argument handlers, so one StringCallback
 * class can stand for many callbacks. Each instance keeps only its kind, and invoke casts the
 * incoming object to the type that handler expects and returns the handler's result. Kinds 0 to 26
 * are listed explicitly, and every other value, including negative ones, falls through to
 * HomeScreenKt.onSearchFieldStateChanged.
 */
package com.ixdarix.lumenvpn.ui;

import com.ixdarix.lumenvpn.data.LocalVpnProfile;
import com.ixdarix.lumenvpn.data.ServerOption;
import com.ixdarix.lumenvpn.data.VpnCoreKind;

import text.ContentState;

public final class HomeScreenSelectorFunction implements functions.StringCallback {
    /**
     * The kind must match the type of the argument later passed to invoke, because a mismatch
     * shows up only at call time, as a ClassCastException.
     */
    public final int kind;

    public HomeScreenSelectorFunction(int n) {
        this.kind = n;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0: {
                // Kinds 0 to 3 pair a change handler with a submit handler on two different
                // ComposableSingletons holders, and all four take the raw String.
                return ComposableSingletons$HomeScreenKt$20.onValueChange((String)object);
            }
            case 1: {
                return ComposableSingletons$HomeScreenKt$20.onValueSubmit((String)object);
            }
            case 2: {
                return ComposableSingletons$HomeScreenKt$21.onValueChange((String)object);
            }
            case 3: {
                return ComposableSingletons$HomeScreenKt$21.onValueSubmit((String)object);
            }
            case 4: {
                // Kind 4 is the only kind that expects a LocalVpnProfile.
                return HybridProfilesBarKt$ProfileLibrarySheet$1.onProfileChosen((LocalVpnProfile)object);
            }
            case 5: {
                // Kinds 5, 8, 9, 10, 11 and 26 all take a Boolean, so passing a String to any of
                // them fails on the cast.
                return AuthScreenKt.onCheckedChange((Boolean)object);
            }
            case 6: {
                return HomeScreenKt.onSearchInput((String)object);
            }
            case 7: {
                return HomeScreenKt.onDnsFieldStateChanged((ContentState)object);
            }
            case 8: {
                return HomeScreenKt.onKillSwitchChanged((Boolean)object);
            }
            case 9: {
                return HomeScreenKt.onAutoConnectChanged((Boolean)object);
            }
            case 10: {
                return HomeScreenKt.onSplitTunnelingChanged((Boolean)object);
            }
            case 11: {
                return HomeScreenKt.onIpv6Changed((Boolean)object);
            }
            case 12: {
                return HomeScreenKt.onDnsModeChanged((DnsMode)object);
            }
            case 13: {
                return HomeScreenKt.onCustomDnsChanged((String)object);
            }
            case 14: {
                // The MTU handler expects a boxed Integer rather than a String, so text input has
                // to be converted before it reaches this kind.
                return HomeScreenKt.onMtuChanged((Integer)object);
            }
            case 15: {
                return HomeScreenKt.onProtocolChanged((PreferredVpnProtocol)object);
            }
            case 16: {
                // Kinds 16 to 20 share the ServerOption argument type. An instance of the wrong
                // kind among them still passes the cast and silently triggers a different server
                // action.
                return HomeScreenKt.onServerSelected((ServerOption)object);
            }
            case 17: {
                return HomeScreenKt.onServerConnect((ServerOption)object);
            }
            case 18: {
                return HomeScreenKt.onFavoriteToggled((ServerOption)object);
            }
            case 19: {
                return HomeScreenKt.onServerPing((ServerOption)object);
            }
            case 20: {
                return HomeScreenKt.onServerDetails((ServerOption)object);
            }
            case 21: {
                return HomeScreenKt.onCoreKindChanged((VpnCoreKind)object);
            }
            case 22: {
                return HomeScreenKt.onServerSearchChanged((String)object);
            }
            case 23: {
                return HomeScreenKt.onSortOptionChanged((ServerSortOption)object);
            }
            case 24: {
                return HomeScreenKt.onListFilterChanged((ServerListFilter)object);
            }
            case 25: {
                return HomeScreenKt.onTabSelected((HomeTab)object);
            }
            case 26: {
                return HomeScreenKt.onNotificationsChanged((Boolean)object);
            }
        }
        // Reached for kind 27 and for any value outside 0 to 26, and it expects a ContentState
        // argument.
        return HomeScreenKt.onSearchFieldStateChanged((ContentState)object);
    }
}
