/*
 * Captures the full set of inputs for HomeScreenKt.accountTab, from the profile and device list to
 * the update state and every account action, and replays them when invoked with a Composer and an
 * Integer. The constructor and invoke pass nineteen values in one fixed order with no checks or
 * conversion, so null or stale values reach accountTab as given. Every field is final, so new data
 * means building a new instance.
 */
package com.ixdarix.lumenvpn.ui;

import runtime.Composer;

import layout.LayoutScope;

import com.ixdarix.lumenvpn.data.UserProfile;

import java.util.List;

public final class HomeScreenUpdateContent implements functions.Function2 {
    public final LayoutScope modifier;
    public final UserProfile userProfile;
    /**
     * A raw List with no element type, forwarded to accountTab exactly as the caller stored it.
     */
    public final List devices;
    public final int maxDevices;
    public final String appVersion;
    public final boolean loading;
    public final AppUpdateUi appUpdate;
    public final boolean refreshing;
    public final functions.Action onLogout;
    public final functions.Action onRefresh;
    public final functions.StringCallback onRemoveDevice;
    public final functions.Action onCheckUpdate;
    public final functions.Action onOpenSettings;
    public final functions.Action onOpenSupport;
    public final VpnSettingsUi settings;
    public final functions.Action onInstallUpdate;
    public final functions.Action onDismissUpdate;
    public final int changed;
    /**
     * changed and defaults are two ints forwarded after the handlers, and their order must match
     * the accountTab parameters.
     */
    public final int defaults;

    public HomeScreenUpdateContent(LayoutScope modifier, UserProfile userProfile, List devices, int maxDevices, String appVersion, boolean loading, AppUpdateUi appUpdate, boolean refreshing, functions.Action onLogout, functions.Action onRefresh, functions.StringCallback onRemoveDevice, functions.Action onCheckUpdate, functions.Action onOpenSettings, functions.Action onOpenSupport, VpnSettingsUi settings, functions.Action onInstallUpdate, functions.Action onDismissUpdate, int changed, int defaults) {
        this.modifier = modifier;
        this.userProfile = userProfile;
        this.devices = devices;
        this.maxDevices = maxDevices;
        this.appVersion = appVersion;
        this.loading = loading;
        this.appUpdate = appUpdate;
        this.refreshing = refreshing;
        this.onLogout = onLogout;
        this.onRefresh = onRefresh;
        this.onRemoveDevice = onRemoveDevice;
        this.onCheckUpdate = onCheckUpdate;
        this.onOpenSettings = onOpenSettings;
        this.onOpenSupport = onOpenSupport;
        this.settings = settings;
        this.onInstallUpdate = onInstallUpdate;
        this.onDismissUpdate = onDismissUpdate;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The field named modifier holds a LayoutScope and is passed first. Many neighbouring
        // Action parameters share a type, so reordering arguments here would still compile but
        // would wire the wrong button.
        return HomeScreenKt.accountTab(this.modifier, this.userProfile, this.devices, this.maxDevices, this.appVersion, this.loading, this.appUpdate, this.refreshing, this.onLogout, this.onRefresh, this.onRemoveDevice, this.onCheckUpdate, this.onOpenSettings, this.onOpenSupport, this.settings, this.onInstallUpdate, this.onDismissUpdate, this.changed, this.defaults, (Composer)object, ((Integer)object2).intValue());
    }
}
