/*
 * Turns a stored VpnUserSettings into a VpnSettingsUi snapshot for display. Flags and values are
 * copied as they are, the excluded package collection is reduced to its size, and the two stored
 * enums are translated one to one into their same-named UI enums. A hint string is then derived
 * from the untrusted Wi‑Fi flag.
 */
package com.ixdarix.lumenvpn;

import kotlin.NoWhenBranchMatchedException;

import com.ixdarix.lumenvpn.data.VpnDnsMode;
import com.ixdarix.lumenvpn.data.VpnProtocolPreference;
import com.ixdarix.lumenvpn.data.VpnUserSettings;
import com.ixdarix.lumenvpn.ui.DnsMode;
import com.ixdarix.lumenvpn.ui.PreferredVpnProtocol;
import com.ixdarix.lumenvpn.ui.VpnSettingsUi;

/**
 * Преобразование сохранённых (data-модель) настроек VPN в представление для UI.
 */
public final class MainActivityKt {
    static final VpnSettingsUi toUi(VpnUserSettings settings) {
        boolean smartEnabled = settings.getSmartAutoEnabled();
        boolean autoConnectUntrustedWifi = settings.getAutoConnectUntrustedWifi();
        boolean autoConnectMobileNetwork = settings.getAutoConnectMobileNetwork();
        boolean bypassRussianSites = settings.getBypassRussianSites();
        boolean allowIpv6 = settings.getIpv6Enabled();
        // Only the count reaches the UI. For example, three excluded packages become 3, and an
        // empty collection becomes 0.
        int appExclusionsCount = settings.getExcludedPackages().size();
        VpnDnsMode storedDnsMode = settings.getDnsMode();
        // Each VpnDnsMode constant has a same-named DnsMode. A constant added without a case here
        // hits the default branch and throws NoWhenBranchMatchedException, and a null mode throws
        // NullPointerException from the switch.
        DnsMode dnsMode = switch (storedDnsMode) {
            case AUTOMATIC -> DnsMode.AUTOMATIC;
            case CLOUDFLARE -> DnsMode.CLOUDFLARE;
            case GOOGLE -> DnsMode.GOOGLE;
            case CUSTOM -> DnsMode.CUSTOM;
            default -> throw new NoWhenBranchMatchedException();
        };
        String customDnsServers = settings.getCustomDns();
        int mtu = settings.getMtu();
        VpnProtocolPreference storedProtocol = settings.getPreferredProtocol();
        // This switch follows the same rule: a VpnProtocolPreference constant with no case throws
        // NoWhenBranchMatchedException, and null throws NullPointerException.
        PreferredVpnProtocol preferredProtocol = switch (storedProtocol) {
            case AUTO -> PreferredVpnProtocol.AUTO;
            case VLESS_REALITY -> PreferredVpnProtocol.VLESS_REALITY;
            case HYSTERIA2 -> PreferredVpnProtocol.HYSTERIA2;
            default -> throw new NoWhenBranchMatchedException();
        };
        boolean quickSettingsTileAdded = settings.getQuickSettingsTileAdded();
        // The reason is non-null only while auto-connect on untrusted Wi‑Fi is on. It explains
        // that with no trusted Wi‑Fi list, auto-connect covers every Wi‑Fi network. When the flag
        // is off, the reason is null.
        String autoConnectUnavailableReason = settings.getAutoConnectUntrustedWifi() ?
                "Пока список доверенных Wi‑Fi не задан, автоподключение применяется ко всем Wi‑Fi сетям." :
                null;
        // The false argument is fixed and does not come from the stored settings.
        return new VpnSettingsUi(smartEnabled, autoConnectUntrustedWifi, autoConnectMobileNetwork, bypassRussianSites, allowIpv6, appExclusionsCount, dnsMode, customDnsServers, mtu, preferredProtocol, quickSettingsTileAdded, false, autoConnectUnavailableReason);
    }
}
