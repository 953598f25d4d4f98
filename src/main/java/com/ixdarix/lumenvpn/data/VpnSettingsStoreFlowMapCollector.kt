package com.ixdarix.lumenvpn.data

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Emits exactly one settings object per Preferences snapshot.
 */
class VpnSettingsStoreFlowMapCollector(
    private val downstream: FlowCollector<VpnUserSettings>,
    private val store: VpnSettingsStore,
) : FlowCollector<Preferences> {
    /**
     * Missing keys fall back to the defaults declared on VpnUserSettings.
     */
    override suspend fun emit(value: Preferences) {
        // Enums are stored by name; an unknown or missing name falls back, so renaming a constant
        // resets that choice. MTU is clamped: stored 1000 reads as 1280, 12000 as 9000.
        downstream.emit(
            VpnUserSettings(
                smartAutoEnabled = value[VpnSettingsStore.SMART_AUTO] ?: true,
                autoConnectUntrustedWifi = value[VpnSettingsStore.AUTO_UNTRUSTED_WIFI] ?: false,
                autoConnectMobileNetwork = value[VpnSettingsStore.AUTO_MOBILE] ?: false,
                bypassRussianSites = value[VpnSettingsStore.BYPASS_RU] ?: false,
                ipv6Enabled = value[VpnSettingsStore.IPV6] ?: true,
                dnsMode = VpnDnsMode.entries.firstOrNull { it.name == value[VpnSettingsStore.DNS_MODE] } ?: VpnDnsMode.AUTOMATIC,
                customDns = value[VpnSettingsStore.CUSTOM_DNS] ?: "",
                mtu = (value[VpnSettingsStore.MTU] ?: 1500).coerceIn(1280, 9000),
                preferredProtocol = VpnProtocolPreference.entries.firstOrNull {
                    it.name == value[VpnSettingsStore.PREFERRED_PROTOCOL]
                } ?: VpnProtocolPreference.AUTO,
                excludedPackages = value[VpnSettingsStore.EXCLUDED_PACKAGES] ?: emptySet(),
                favoriteServerIds = value[VpnSettingsStore.FAVORITE_SERVERS] ?: emptySet(),
                recentServerIds = store.decodeOrderedIds(value[VpnSettingsStore.RECENT_SERVERS]),
                quickSettingsTileAdded = value[VpnSettingsStore.QUICK_TILE_ADDED] ?: false,
            ),
        )
    }
}
