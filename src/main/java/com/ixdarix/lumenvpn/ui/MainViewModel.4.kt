/*
 * Holds the main screen's state in one MutableStateFlow and changes it in response to UI events,
 * with storage and repository calls run on Dispatchers.IO inside viewModelScope. On creation it
 * loads the local profile library, restores the selected profile and then reloads servers.
 * Connecting and disconnecting go through the repository, while vpnRequest values ask the UI to
 * act and the UI reports back through the callback methods. A normal stop takes three steps:
 * disconnectVpn sets PrepareStop, onStopPrepared turns it into Stop, and stopServiceCompleted
 * records the result.
 */
package com.ixdarix.lumenvpn.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.data.HybridCoreConfig
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LocalProfileParser
import com.ixdarix.lumenvpn.data.LocalProfilesStore
import com.ixdarix.lumenvpn.data.LocalVpnProfile
import com.ixdarix.lumenvpn.data.ServerEnricher
import com.ixdarix.lumenvpn.data.ServerOption
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(
    private val repository: VpnRepository,
    internal val localProfilesStore: LocalProfilesStore,
) : ViewModel() {

    /**
     * The initial state takes the hybrid core config straight from the repository, before any
     * profile loading has finished.
     */
    internal val _uiState = MutableStateFlow(
        MainUiState(
            hybridCoreConfig = repository.hybridCoreConfig,
            localProfilesAvailable = localProfilesStore != null,
        ),
    )
    /**
     * This is an in-memory copy of the stored library; selectServer builds the next version from
     * it with upsert and passes it to saveLibrary.
     */
    internal var library: LocalProfileLibrary = LocalProfileLibrary()
    internal val enricher = ServerEnricher()
    private var profileStorageAvailable = true
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            try {
                // The load runs on the IO dispatcher; if the store returns null, an empty
                // LocalProfileLibrary is used instead.
                val loadedLibrary = withContext(Dispatchers.IO) {
                    localProfilesStore?.load() ?: LocalProfileLibrary()
                }
                library = loadedLibrary
                // The selected profile is found by matching selectedId; it stays null when no
                // profile has that id, including when the library is empty.
                val selected = loadedLibrary.profiles.firstOrNull { it.id == loadedLibrary.selectedId }
                _uiState.update {
                    it.copy(
                        localLibrary = loadedLibrary,
                        localProfile = selected,
                    )
                }
                // Servers are reloaded only after library and localProfile are set, and this
                // startup reload is marked as neither forced nor user-initiated.
                reloadServers(forceRefresh = false, userInitiated = false)
            } catch (_: CancellationException) {
                // Cancellation is rethrown so the coroutine ends instead of being reported as a
                // storage failure.
                throw CancellationException()
            } catch (_: Exception) {
                // Any other failure during loading or reloading hides local profiles, clears the
                // loading flag and shows a fixed message.
                _uiState.update {
                    it.copy(
                        localProfilesAvailable = false,
                        isLoading = false,
                        error = "Локальное хранилище недоступно. Исходные локальные профили сохранены.",
                    )
                }
            }
        }
    }

    /**
     * The checks run in order: while loading nothing happens, a live connection is stopped, and a
     * blocked connect only shows canConnect's reason.
     */
    fun toggleVpn() {
        val state = _uiState.value
        if (state.isLoading) return
        if (state.isConnected) {
            disconnectVpn(force = false)
            return
        }
        if (!state.canConnect) {
            _uiState.update { it.copy(error = state.connectionUnavailableReason) }
            return
        }
        val serverToUse = state.selectedServer
        // With no selected server the UI is asked for VPN permission, and connecting continues in
        // onVpnPermissionGranted.
        if (serverToUse == null) {
            _uiState.update { it.copy(vpnRequest = VpnRequest.RequestPermission) }
        } else {
            viewModelScope.launch {
                try {
                    // The profile is read again inside the coroutine, so a change made after state
                    // was captured is still used.
                    val selectedProfile = _uiState.value.localProfile
                    val conn = withContext(Dispatchers.IO) {
                        repository.connect(
                            serverToUse,
                            selectedProfile?.body,
                            selectedProfile?.id,
                        )
                    }
                    _uiState.update {
                        it.copy(
                            localProfile = conn.profile ?: it.localProfile,
                            connectionState = conn,
                            isLoading = false,
                            vpnRequest = null,
                        )
                    }
                } catch (e: Exception) {
                    _uiState.update {
                        it.copy(isLoading = false, error = e.message ?: "Не удалось подключиться")
                    }
                }
            }
        }
    }

    /**
     * With force set, the repository is called directly; without it, only a stop request is raised
     * for the UI.
     */
    fun disconnectVpn(force: Boolean = false) {
        if (force) {
            viewModelScope.launch {
                try {
                    // runCatching turns a repository exception into a failed Result, so the outer
                    // catch handles only errors outside that call.
                    val result = withContext(Dispatchers.IO) { runCatching { repository.disconnect() } }
                    if (result.isFailure) {
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                error = result.exceptionOrNull()?.message ?: "Не удалось отключить VPN",
                                vpnRequest = VpnRequest.ForceStop,
                            )
                        }
                        return@launch
                    }
                    _uiState.update {
                        it.copy(
                            connectionState = result.getOrThrow(),
                            isLoading = false,
                            vpnRequest = null,
                        )
                    }
                } catch (e: Exception) {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = e.message ?: "Не удалось отключить VPN",
                            vpnRequest = VpnRequest.ForceStop,
                        )
                    }
                }
            }
        } else {
            _uiState.update {
                // Clearing error here drops any earlier message at the start of the stop sequence.
                it.copy(error = null, vpnRequest = VpnRequest.PrepareStop)
            }
        }
    }

    fun selectTab(index: Int) {
        _uiState.update { it.copy(activeTab = index) }
    }

    fun selectServer(key: String) {
        // Blank keys are ignored, so no empty server key is ever saved.
        if (key.isBlank()) return
        val selectedProfile = _uiState.value.localProfile
        // With a local profile selected, the choice is saved on that profile; without one, it is
        // saved through saveSetting as the last server.
        if (selectedProfile != null) {
            viewModelScope.launch {
                val currentLibrary = library ?: run {
                    _uiState.update { it.copy(error = "Не удалось сохранить выбор сервера") }
                    return@launch
                }
                // copy changes only selectedServer and keeps the profile's id and body.
                val profile = selectedProfile.copy(
                    selectedServer = key,
                )
                try {
                    saveLibrary(currentLibrary.upsert(profile))
                } catch (_: Exception) {
                    _uiState.update {
                        it.copy(error = "Не удалось сохранить выбор сервера")
                    }
                }
            }
        } else {
            saveSetting { it.saveLastServer(key) }
        }
    }

    fun setTunMode(enabled: Boolean) {
        saveSetting { it.saveTunMode(enabled) }
    }

    fun setAutoReconnect(enabled: Boolean) {
        // Auto-reconnect is saved through saveReconnectSetting, not through the saveSetting path
        // used by the other toggles.
        saveReconnectSetting { it.saveAutoReconnect(enabled) }
    }

    fun setNotifications(enabled: Boolean) {
        saveSetting { it.saveNotificationsEnabled(enabled) }
    }

    fun setDnsEnabled(enabled: Boolean) {
        saveSetting { it.saveDnsEnabled(enabled) }
    }

    fun setDnsServer(address: String) {
        saveSetting { it.saveDnsServer(address) }
    }

    fun onVpnPermissionGranted() {
        viewModelScope.launch {
            try {
                // The server and profile come from the state at the moment the coroutine runs, not
                // from when permission was first requested.
                val stateToRequest = _uiState.value
                val conn = withContext(Dispatchers.IO) {
                    repository.connect(
                        stateToRequest.selectedServer,
                        stateToRequest.localProfile?.body,
                        stateToRequest.localProfile?.id,
                    )
                }
                _uiState.update {
                    it.copy(
                        localProfile = conn.profile ?: it.localProfile,
                        connectionState = conn,
                        isLoading = false,
                        vpnRequest = null,
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(isLoading = false, error = e.message ?: "Не удалось подключиться")
                }
            }
        }
    }

    fun onStopPrepared(prepared: Boolean) {
        // When the stop could not be prepared, the request is cleared and an error is shown, so
        // the stop never advances to Stop.
        if (!prepared) {
            _uiState.update {
                it.copy(vpnRequest = null, error = "Не удалось подготовить безопасное отключение.")
            }
            return
        }
        _uiState.update { it.copy(vpnRequest = VpnRequest.Stop) }
    }

    fun stopServiceCompleted(success: Boolean) {
        _uiState.update {
            it.copy(
                connectionState = if (success) ConnectionState(false) else it.connectionState,
                vpnRequest = null,
                isLoading = false,
                error = if (success) null else "Не удалось остановить VPN",
            )
        }
    }

}
