package com.ixdarix.lumenvpn.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.vpnSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "lumenvpn_settings")

internal fun MutablePreferences.toggleFavorite(serverId: String) {
    val current = this[VpnSettingsStore.FAVORITE_SERVERS].orEmpty().toMutableSet()
    // Set.add returns false when the id is already there, so a second toggle removes it again.
    if (!current.add(serverId)) {
        current.remove(serverId)
    }
    this[VpnSettingsStore.FAVORITE_SERVERS] = current
}
