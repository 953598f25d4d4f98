package com.ixdarix.lumenvpn.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.data.ApiClient
import com.ixdarix.lumenvpn.data.AppUpdateManager
import com.ixdarix.lumenvpn.data.InstalledAppsRepository
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LocalProfilesStore
import com.ixdarix.lumenvpn.data.ServerEnricher
import com.ixdarix.lumenvpn.data.ServerOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class MainViewModel(application: Application) : AndroidViewModel(application) {
    internal val app = application as LumenVpnApp
    internal val session = app.sessionStore
    private val settingsStore = app.vpnSettingsStore
    private val api = ApiClient.api
    internal val vpn = app.vpnController
    internal val enricher = ServerEnricher()
    private val updateManager = AppUpdateManager(application)
    private val installedAppsRepository = InstalledAppsRepository(application)
    internal val localProfilesStore = LocalProfilesStore(application)
    internal var library: LocalProfileLibrary = LocalProfileLibrary()
    private var profileStorageAvailable: Boolean = true
    internal val profileMutation = Mutex()

    internal val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()
    val vpnStatus = vpn.status
    val vpnError = vpn.error
    private val attemptedServerKeys = mutableSetOf<String>()

    init {
        viewModelScope.launch {
            settingsStore.settingsFlow.collect(MainViewModelClosure1x1(this@MainViewModel))
        }
        viewModelScope.launch {
            updateManager.state.collect(MainViewModelClosure2x1(this@MainViewModel))
        }
        viewModelScope.launch {
            vpn.stats.collect(MainViewModelClosure3x1(this@MainViewModel))
        }
        viewModelScope.launch {
            vpn.status.collect(MainViewModelClosure4x1(this@MainViewModel))
        }
        viewModelScope.launch {
            // Load the local profiles off the main thread; on failure the stored data is left untouched.
            try {
                library = withContext(Dispatchers.IO, MainViewModelClosure5x1(this@MainViewModel))
                _uiState.update {
                    it.copy(
                        library = library,
                        activeCoreKind = localProfile()?.core
                            ?: library.ixdaRixCore,
                    )
                }
                if (localProfile() != null) {
                    loadServers()
                }
            } catch (error: Exception) {
                profileStorageAvailable = false
                _uiState.update {
                    it.copy(
                        error = "Не удалось расшифровать локальные профили. Исходное хранилище не изменено.",
                    )
                }
            }
            checkForAppUpdate(false)
            if (session.getToken() != null) {
                ensureCorpPremiumIfNeeded()
                refreshProfile()
                loadServers()
            }
        }
    }

    private fun allServers(): List<ServerOption> =
        _uiState.value.countries.flatMap { it.servers }

    private suspend fun authContext(): Pair<String, String>? {
        val token = session.getToken() ?: return null
        return session.bearer(token) to session.getOrCreateHwid()
    }

}
