/*
 * Stores the VPN user settings in one Preferences DataStore and exposes them as a stream of
 * VpnUserSettings. Each suspend setter opens its own DataStore edit. settingsFlow maps every
 * stored snapshot back into a settings object and fills in defaults for absent keys. Values are
 * normalised on the way in: custom DNS is trimmed and shortened, excluded packages are filtered by
 * a pattern, and recent servers become an ordered, capped list joined into one string. MTU is
 * clamped both when written and when read.
 */
package com.ixdarix.lumenvpn.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.ixdarix.lumenvpn.vpn.VpnRuntimeOptionSanitizer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import androidx.datastore.preferences.preferencesDataStore

/**
 * A top-level delegate gives every VpnSettingsStore instance the same DataStore for this file
 * name, which DataStore needs because only one active instance may exist per file.
 */
private val Context.vpnSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "lumenvpn_settings")

/**
 * Adds the id if it is absent and removes it if it is present. For example, {a} becomes {} when a
 * is toggled and {a, b} when b is toggled. The result is written as a new set built from a copy.
 */
internal fun MutablePreferences.toggleFavorite(serverId: String) {
    val current = this[VpnSettingsStore.FAVORITE_SERVERS].orEmpty().toMutableSet()
    if (!current.add(serverId)) {
        current.remove(serverId)
    }
    this[VpnSettingsStore.FAVORITE_SERVERS] = current
}

class VpnSettingsStore(private val context: Context) {

    /**
     * One VpnUserSettings per Preferences snapshot, in order. Missing keys fall back to the
     * defaults declared on VpnUserSettings.
     */
    val settingsFlow: Flow<VpnUserSettings> =
        context.vpnSettingsDataStore.data.map { value ->
            VpnUserSettings(
                smartAutoEnabled = value[VpnSettingsStore.SMART_AUTO] ?: true,
                autoConnectUntrustedWifi = value[VpnSettingsStore.AUTO_UNTRUSTED_WIFI] ?: false,
                autoConnectMobileNetwork = value[VpnSettingsStore.AUTO_MOBILE] ?: false,
                bypassRussianSites = value[VpnSettingsStore.BYPASS_RU] ?: false,
                ipv6Enabled = value[VpnSettingsStore.IPV6] ?: true,
                dnsMode = VpnDnsMode.entries.firstOrNull { it.name == value[VpnSettingsStore.DNS_MODE] } ?: VpnDnsMode.AUTOMATIC,
                customDns = value[VpnSettingsStore.CUSTOM_DNS] ?: "",
                mtu = (value[VpnSettingsStore.MTU] ?: VpnRuntimeOptionSanitizer.DEFAULT_MTU).coerceIn(VpnRuntimeOptionSanitizer.MIN_MTU, VpnRuntimeOptionSanitizer.MAX_MTU),
                preferredProtocol = VpnProtocolPreference.entries.firstOrNull {
                    // A stored name that matches no constant falls back to AUTO, and so does a
                    // missing key. dnsMode is looked up the same way.
                    it.name == value[VpnSettingsStore.PREFERRED_PROTOCOL]
                } ?: VpnProtocolPreference.AUTO,
                excludedPackages = value[VpnSettingsStore.EXCLUDED_PACKAGES] ?: emptySet(),
                favoriteServerIds = value[VpnSettingsStore.FAVORITE_SERVERS] ?: emptySet(),
                recentServerIds = value[VpnSettingsStore.RECENT_SERVERS].decodeOrderedIds(),
                quickSettingsTileAdded = value[VpnSettingsStore.QUICK_TILE_ADDED] ?: false,
            )
        }

    /**
     * Each setter writes one key in its own edit. Enums are stored by name, so renaming a constant
     * makes an existing value read back as the default.
     */
    suspend fun setSmartAuto(enabled: Boolean) = set(SMART_AUTO, enabled)
    suspend fun setAutoConnectUntrustedWifi(enabled: Boolean) = set(AUTO_UNTRUSTED_WIFI, enabled)
    suspend fun setAutoConnectMobile(enabled: Boolean) = set(AUTO_MOBILE, enabled)
    suspend fun setBypassRussianSites(enabled: Boolean) = set(BYPASS_RU, enabled)
    suspend fun setIpv6Enabled(enabled: Boolean) = set(IPV6, enabled)
    suspend fun setDnsMode(mode: VpnDnsMode) = set(DNS_MODE, mode.name)
    suspend fun setPreferredProtocol(preference: VpnProtocolPreference) = set(PREFERRED_PROTOCOL, preference.name)
    /**
     * For example, 500 is stored as 1280 and 10000 as 9000.
     */
    suspend fun setMtu(mtu: Int) = set(MTU, mtu.coerceIn(VpnRuntimeOptionSanitizer.MIN_MTU, VpnRuntimeOptionSanitizer.MAX_MTU))
    suspend fun setQuickSettingsTileAdded(added: Boolean) = set(QUICK_TILE_ADDED, added)

    suspend fun setCustomDns(value: String) =
        context.vpnSettingsDataStore.edit { prefs ->
            prefs[CUSTOM_DNS] = value.trim().take(253)
        }

    /**
     * Names that fail PACKAGE_NAME are dropped silently. LinkedHashSet keeps the caller's order,
     * and an empty input clears the exclusions.
     */
    suspend fun setExcludedPackages(packages: Set<String>) =
        context.vpnSettingsDataStore.edit { prefs ->
            prefs[EXCLUDED_PACKAGES] = packages.filterTo(LinkedHashSet()) { it.matches(PACKAGE_NAME) }
        }

    suspend fun toggleFavorite(serverId: String) =
        // Each edit is one atomic read-modify-write in DataStore, so two quick toggles cannot
        // overwrite each other.
        context.vpnSettingsDataStore.edit { prefs -> prefs.toggleFavorite(serverId) }

    /**
     * Moves the id to the front and keeps at most MAX_RECENTS entries. For example, [a, b, c]
     * becomes [b, a, c] after recording b. With 10 entries, recording a new id drops the oldest
     * one.
     */
    suspend fun recordRecent(serverId: String) =
        context.vpnSettingsDataStore.edit { prefs ->
            val recents = prefs[RECENT_SERVERS].decodeOrderedIds().toMutableList()
            recents.remove(serverId)
            recents.add(0, serverId)
            // An id containing ORDER_SEPARATOR would be split into separate ids when read back.
            prefs[RECENT_SERVERS] = recents.take(MAX_RECENTS).joinToString(ORDER_SEPARATOR)
        }

    private suspend fun set(key: Preferences.Key<Boolean>, value: Boolean) {
        context.vpnSettingsDataStore.edit { prefs -> prefs[key] = value }
    }

    private suspend fun set(key: Preferences.Key<Int>, value: Int) {
        context.vpnSettingsDataStore.edit { prefs -> prefs[key] = value }
    }

    private suspend fun set(key: Preferences.Key<String>, value: String) {
        context.vpnSettingsDataStore.edit { prefs -> prefs[key] = value }
    }

    // Splits a separator-joined id list, dropping blanks and duplicates, keeping at most MAX_RECENTS.
    private fun String?.decodeOrderedIds(): List<String> =
        orEmpty().split(ORDER_SEPARATOR).filter { it.isNotBlank() }.distinct().take(MAX_RECENTS)

    private inline fun <reified T : Enum<T>> String?.toEnumOrDefault(default: T): T =
        enumValues<T>().firstOrNull { it.name == this } ?: default

    internal companion object {
        const val MAX_RECENTS = 10
        /**
         * A control character is used as the separator so that ordinary ids do not contain it.
         */
        const val ORDER_SEPARATOR = "\u001F"
        /**
         * The name must start with a letter and have at least one dotted segment. Later segments
         * may start with a digit. "a.b" and "com.x1.2y" match, while "com" and "1app.x" do not.
         */
        val PACKAGE_NAME = Regex("^[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z0-9_]+)+$")

        /**
         * These strings are the persisted key names, so changing one loses the value already
         * stored under it.
         */
        val SMART_AUTO = booleanPreferencesKey("smart_auto")
        val AUTO_UNTRUSTED_WIFI = booleanPreferencesKey("auto_untrusted_wifi")
        val AUTO_MOBILE = booleanPreferencesKey("auto_mobile")
        val BYPASS_RU = booleanPreferencesKey("bypass_ru")
        val IPV6 = booleanPreferencesKey("ipv6")
        val DNS_MODE = stringPreferencesKey("dns_mode")
        val CUSTOM_DNS = stringPreferencesKey("custom_dns")
        val MTU = intPreferencesKey("mtu")
        val PREFERRED_PROTOCOL = stringPreferencesKey("preferred_protocol")
        val EXCLUDED_PACKAGES = stringSetPreferencesKey("excluded_packages")
        val FAVORITE_SERVERS = stringSetPreferencesKey("favorite_servers")
        /**
         * A single joined string keeps the order of the entries, which a string set does not
         * promise.
         */
        val RECENT_SERVERS = stringPreferencesKey("recent_servers")
        val QUICK_TILE_ADDED = booleanPreferencesKey("quick_tile_added")
    }
}
