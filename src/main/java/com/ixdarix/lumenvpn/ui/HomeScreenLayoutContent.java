/*
 * Captures a VpnSettingsUi snapshot together with every settings handler and forwards them to
 * HomeScreenKt.settingsSection each time it is invoked. Nothing is transformed: the constructor
 * stores fifteen values, and invoke passes them in the same order, appending the Composer and the
 * unboxed Integer it receives. Because all fields are final, a changed setting or handler needs a
 * new instance, since this class never refreshes its stored settings.
 */
package com.ixdarix.lumenvpn.ui;

import runtime.Composer;

public final class HomeScreenLayoutContent implements functions.Function2 {
    public final VpnSettingsUi settings;
    public final functions.Action onOpenSplitTunneling;
    public final functions.StringCallback onAutoConnectChanged;
    public final functions.StringCallback onKillSwitchChanged;
    public final functions.StringCallback onSplitTunnelingChanged;
    public final functions.StringCallback onIpv6Changed;
    public final functions.StringCallback onNotificationsChanged;
    public final functions.Action onOpenDnsSettings;
    public final functions.StringCallback onDnsModeChanged;
    public final functions.StringCallback onCustomDnsChanged;
    public final functions.StringCallback onMtuChanged;
    public final functions.StringCallback onProtocolChanged;
    public final functions.Action onResetSettings;
    /**
     * changed and changed1 are two ints handed on untouched after onResetSettings, and their order
     * must match the settingsSection parameters.
     */
    public final int changed;
    public final int changed1;

    /**
     * Each parameter maps to the field of the same name, so adding a setting means extending this
     * constructor, the fields and the call in invoke together.
     */
    public HomeScreenLayoutContent(VpnSettingsUi settings, functions.Action onOpenSplitTunneling, functions.StringCallback onAutoConnectChanged, functions.StringCallback onKillSwitchChanged, functions.StringCallback onSplitTunnelingChanged, functions.StringCallback onIpv6Changed, functions.StringCallback onNotificationsChanged, functions.Action onOpenDnsSettings, functions.StringCallback onDnsModeChanged, functions.StringCallback onCustomDnsChanged, functions.StringCallback onMtuChanged, functions.StringCallback onProtocolChanged, functions.Action onResetSettings, int changed, int changed1) {
        this.settings = settings;
        this.onOpenSplitTunneling = onOpenSplitTunneling;
        this.onAutoConnectChanged = onAutoConnectChanged;
        this.onKillSwitchChanged = onKillSwitchChanged;
        this.onSplitTunnelingChanged = onSplitTunnelingChanged;
        this.onIpv6Changed = onIpv6Changed;
        this.onNotificationsChanged = onNotificationsChanged;
        this.onOpenDnsSettings = onOpenDnsSettings;
        this.onDnsModeChanged = onDnsModeChanged;
        this.onCustomDnsChanged = onCustomDnsChanged;
        this.onMtuChanged = onMtuChanged;
        this.onProtocolChanged = onProtocolChanged;
        this.onResetSettings = onResetSettings;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // This argument order must stay aligned with the settingsSection signature. Many
        // neighbouring parameters share the StringCallback type, so a swap would still compile but
        // would wire a handler to the wrong setting.
        return HomeScreenKt.settingsSection(this.settings, this.onOpenSplitTunneling, this.onAutoConnectChanged, this.onKillSwitchChanged, this.onSplitTunnelingChanged, this.onIpv6Changed, this.onNotificationsChanged, this.onOpenDnsSettings, this.onDnsModeChanged, this.onCustomDnsChanged, this.onMtuChanged, this.onProtocolChanged, this.onResetSettings, this.changed, this.changed1, (Composer)object, ((Integer)object2).intValue());
    }
}
