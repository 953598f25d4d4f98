package com.ixdarix.lumenvpn.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.VpnDnsMode
import com.ixdarix.lumenvpn.data.VpnProtocolPreference
import com.ixdarix.lumenvpn.data.VpnSettingsStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MainViewModel(
    private val settingsStore: VpnSettingsStore,
    initialLibrary: LocalProfileLibrary
) : ViewModel() {
    private val profileMutation = Mutex()
    private var library = initialLibrary

    private val _uiState = MutableStateFlow(
        MainUiState()
    )

    fun setCoreColor(value: Boolean) {
        viewModelScope.launch {
            profileMutation.withLock {
                // Only ordinary exceptions are reported in the UI; anything else propagates.
                try {
                    saveLibrary(library.copy(coreColor = value))
                } catch (e: Exception) {
                    _uiState.update {
                        it.copy(profileError = "Не удалось сохранить тему")
                    }
                }
            }
        }
    }

    fun setCustomDns(value: String) {
        saveSetting { settingsStore.setCustomDns(value) }
    }

    fun setDnsMode(value: DnsMode) {
        saveReconnectSetting {
            settingsStore.setDnsMode(
                when (value) {
                    DnsMode.AUTOMATIC -> VpnDnsMode.AUTOMATIC
                    DnsMode.CLOUDFLARE -> VpnDnsMode.CLOUDFLARE
                    DnsMode.GOOGLE -> VpnDnsMode.GOOGLE
                    DnsMode.CUSTOM -> VpnDnsMode.CUSTOM
                }
            )
        }
    }

    fun setIpv6Enabled(value: Boolean) {
        saveReconnectSetting { settingsStore.setIpv6Enabled(value) }
    }

    fun setMtu(value: Int) {
        saveReconnectSetting { settingsStore.setMtu(value) }
    }

    fun setPreferredProtocol(value: PreferredVpnProtocol) {
        saveReconnectSetting {
            settingsStore.setPreferredProtocol(
                when (value) {
                    PreferredVpnProtocol.AUTO -> VpnProtocolPreference.AUTO
                    PreferredVpnProtocol.VLESS_REALITY -> VpnProtocolPreference.VLESS_REALITY
                    PreferredVpnProtocol.HYSTERIA2 -> VpnProtocolPreference.HYSTERIA2
                }
            )
        }
    }

    fun setServerFilter(value: ServerListFilter) {
        _uiState.update { it.copy(serverFilter = value) }
    }

    fun setServerQuery(value: String) {
        _uiState.update { it.copy(serverQuery = value) }
    }

    fun setServerSort(value: ServerSortOption) {
        _uiState.update { it.copy(serverSort = value) }
    }

    fun setSmartAuto(value: Boolean) {
        saveSetting { settingsStore.setSmartAuto(value) }
    }

    fun toggleFavorite(server: ServerOption) {
        viewModelScope.launch {
            settingsStore.toggleFavorite(server.selectionKey)
        }
    }

    private companion object
}
