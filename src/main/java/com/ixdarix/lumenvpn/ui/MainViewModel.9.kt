package com.ixdarix.lumenvpn.ui

import androidx.lifecycle.a_2
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LumenApi
import com.ixdarix.lumenvpn.data.VpnSettingsStore
import com.ixdarix.lumenvpn.vpn.VpnController
import com.ixdarix.lumenvpn.vpn.VpnStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MainViewModel : a_2 {

    private val settingsStore: VpnSettingsStore
    private val api: LumenApi
    private val vpn: VpnController
    private lateinit var library: LocalProfileLibrary

    private val _uiState: MutableStateFlow<MainUiState>

    fun selectBestServer() {
        chooseBestServer()?.let(::selectServer)
    }

    fun removeDevice(hwid: String) {
        viewModelScope.launch {
            val (email, token) = authContext() ?: return@launch
            _uiState.update {
                it.copy(
                    isLoading = true,
                    error = null,
                )
            }
            try {
                val response = api.removeDevice(
                    email = email,
                    mobileToken = token,
                    request = com.ixdarix.lumenvpn.data.DeleteDeviceRequest(hwid = hwid),
                )
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        devices = response.devices,
                        deviceLimit = response.deviceLimit,
                        deviceActionMessage = "Устройство удалено",
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(isLoading = false, error = parseError(e))
                }
            }
        }
    }

    fun saveExcludedPackages(packages: Set<String>) {
        saveReconnectSetting {
            settingsStore.setExcludedPackages(packages)
        }
    }

    fun selectLocalProfile(configId: String?) {
        if (_uiState.value.isLoading || vpn.status.value == VpnStatus.CONNECTING) return
        if (library.selectedId == configId) return
        viewModelScope.launch(block = MainViewModelSelectLocalProfileClosure(configId, this))
    }

    fun setActiveTab(value: HomeTab) {
        _uiState.update {
            it.copy(
                activeTab = value,
                isLaunchGateChecking = value == HomeTab.PROFILE && it.profile == null,
            )
        }
    }

    fun setAutoConnectMobile(value: Boolean) {
        saveSetting {
            settingsStore.setAutoConnectMobile(value)
        }
    }

    fun setAutoConnectUntrustedWifi(value: Boolean) {
        saveSetting {
            settingsStore.setAutoConnectUntrustedWifi(value)
        }
    }

    fun setBypassRussianSites(value: Boolean) {
        saveReconnectSetting {
            settingsStore.setBypassRussianSites(value)
        }
    }
}
