/*
 * Holds the settings screen's state with a default for every field, so VpnSettingsUi() means IPv6
 * on, MTU 1500, automatic DNS and protocol, no split-tunneled apps, not saving and no message.
 */
package com.ixdarix.lumenvpn.ui

data class VpnSettingsUi(
    val smartAutoEnabled: Boolean = false,
    val autoConnectUntrustedWifi: Boolean = false,
    val autoConnectMobileNetwork: Boolean = false,
    val bypassRussianSites: Boolean = false,
    val ipv6Enabled: Boolean = true,
    val splitTunnelingAppCount: Int = 0,
    val dnsMode: DnsMode = DnsMode.AUTOMATIC,
    val customDns: String = "",
    val mtu: Int = 1500,
    val preferredProtocol: PreferredVpnProtocol = PreferredVpnProtocol.AUTO,
    val quickSettingsTileAdded: Boolean = false,
    val isSaving: Boolean = false,
    val message: String? = null,
)
