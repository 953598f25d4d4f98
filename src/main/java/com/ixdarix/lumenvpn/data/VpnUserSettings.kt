/*
 * Holds an immutable snapshot of the user's VPN settings, as emitted by
 * VpnSettingsStore.settingsFlow, whose fallbacks for missing keys match these defaults.
 */
package com.ixdarix.lumenvpn.data

import com.ixdarix.lumenvpn.vpn.VpnRuntimeOptionSanitizer

/**
 * recentServerIds is a list so it can keep its most-recent-first order. Favourites and exclusions
 * are sets because only membership matters for them.
 */
data class VpnUserSettings(
    val smartAutoEnabled: Boolean = true,
    val autoConnectUntrustedWifi: Boolean = false,
    val autoConnectMobileNetwork: Boolean = false,
    val bypassRussianSites: Boolean = false,
    val ipv6Enabled: Boolean = true,
    val dnsMode: VpnDnsMode = VpnDnsMode.AUTOMATIC,
    val customDns: String = "",
    val mtu: Int = VpnRuntimeOptionSanitizer.DEFAULT_MTU,
    val preferredProtocol: VpnProtocolPreference = VpnProtocolPreference.AUTO,
    val excludedPackages: Set<String> = emptySet(),
    val favoriteServerIds: Set<String> = emptySet(),
    val recentServerIds: List<String> = emptyList(),
    val quickSettingsTileAdded: Boolean = false,
)
