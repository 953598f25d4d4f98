package com.ixdarix.lumenvpn.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LocalProfileLibraryStore
import com.ixdarix.lumenvpn.vpn.VpnController
import com.ixdarix.lumenvpn.vpn.VpnStatus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class MainViewModel(application: Application) : AndroidViewModel(application) {
    internal val vpn = VpnController(application.applicationContext)
    internal var library: LocalProfileLibrary = LocalProfileLibraryStore(application.applicationContext).read()
    internal val profileMutation = Mutex()
    private val attemptedServerKeys = linkedSetOf<String>()
    internal val _uiState = MutableStateFlow(
        MainUiState(
            profiles = library.profiles,
            selectedProfileId = library.selectedProfileId,
        ),
    )
    public val uiState: StateFlow<MainUiState> = _uiState
    public val vpnError: StateFlow<String?> = vpn.error
    public val vpnStatus: StateFlow<VpnStatus> = vpn.status
    private var failoverJob: Job? = null
    private var userWantsConnection = false

    public fun disconnectVpn() {
        userWantsConnection = false
        failoverJob?.cancel()
        attemptedServerKeys.clear()
        vpn.disconnect()
    }

    public fun importLocalProfile(name: String, input: String) {
        val state = _uiState.value
        if (state.isLoading || vpn.status.value == VpnStatus.CONNECTING) return
        viewModelScope.launch {
            profileMutation.withLock {
                _uiState.update { it.copy(isLoading = true, errorMessage = null) }
                try {
                    val trimmedInput = input.trim()
                    // Only an https input is treated as a subscription URL.
                    val normalizedUrl = trimmedInput.takeIf {
                        it.startsWith("https://", ignoreCase = true)
                    }
                    val profile = withContext(
                        Dispatchers.IO,
                        MainViewModelImportLocalProfileProfileClosure1x1x1(name, normalizedUrl, input),
                    )
                    val updatedLibrary = library.copy(profiles = library.profiles + profile)
                    saveLibrary(updatedLibrary)
                    stopForProfileChange()
                    val selectedLibrary = library.copy(selectedProfileId = profile.id)
                    saveLibrary(selectedLibrary)
                    _uiState.update {
                        it.copy(
                            selectedCore = profile.core,
                            isImportingProfile = false,
                            isLoading = false,
                            activeTab = HomeTab.VPN,
                        )
                    }
                    loadServers()
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = error.message ?: "Импорт не удался")
                    }
                }
            }
        }
    }

    public fun deleteLocalProfile() {
        val selected = localProfile() ?: return
        if (_uiState.value.isLoading) return
        viewModelScope.launch {
            profileMutation.withLock {
                try {
                    val updatedProfiles = library.profiles.filterNot { it.id == selected.id }
                    stopForProfileChange()
                    saveLibrary(
                        library.copy(
                            profiles = updatedProfiles,
                            selectedProfileId = updatedProfiles.firstOrNull()?.id,
                        ),
                    )
                    _uiState.update { current ->
                        current.copy(
                            selectedCore = localProfile()?.core ?: library.ixdaRixCore,
                            servers = emptyList(),
                            remark = null,
                            subscriptionId = null,
                        )
                    }
                    loadServers()
                } catch (error: Exception) {
                    _uiState.update { it.copy(errorMessage = "Не удалось удалить профиль") }
                }
            }
        }
    }
}
