package com.ixdarix.lumenvpn.ui

import android.app.Application
import androidx.lifecycle.a_2
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LocalProfilesStore
import com.ixdarix.lumenvpn.data.LumenApi
import com.ixdarix.lumenvpn.data.ServerEnricher
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.SessionStore
import com.ixdarix.lumenvpn.data.UpdateChecker
import com.ixdarix.lumenvpn.data.VpnSettingsStore
import com.ixdarix.lumenvpn.data.AppUpdateManager
import com.ixdarix.lumenvpn.data.InstalledAppsRepository
import com.ixdarix.lumenvpn.vpn.VpnController
import com.ixdarix.lumenvpn.vpn.VpnStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class MainViewModel(application: Application) : a_2(application) {
    private val app = application as LumenVpnApp
    private val session = SessionStore(application)
    private val settingsStore = VpnSettingsStore(application)
    private val api = LumenApi()
    private val vpn = VpnController(application)
    private val enricher = ServerEnricher(application)
    private val updateManager = AppUpdateManager(application)
    private val installedAppsRepository = InstalledAppsRepository(application)
    private val localProfilesStore = LocalProfilesStore(application)
    private var library = LocalProfileLibrary()
    private var profileStorageAvailable = false

    // Guards changes to the local profile library.
    private val profileMutation = Mutex()

    private val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState
    private val vpnStatus = vpn.status
    private val vpnError = vpn.lastError
    private val attemptedServerKeys = LinkedHashSet<String>()
    private var pingLoopJob: Job? = null
    private var enrichmentJob: Job? = null
    private var failoverJob: Job? = null
    private var userWantsConnection = false
    private var changingCore = false

    private companion object {
        const val FAILOVER_DELAY_MS = 1200L
        const val MAX_FAILOVER_ATTEMPTS = 3
        const val PING_INTERVAL_MS = 60000L
    }

    fun checkForAppUpdate() {
        viewModelScope.launch {
            checkForAppUpdate(userInitiated = true)
        }
    }

    fun selectServer(key: String) {
        val option = allServers().firstOrNull {
            it.selectionKey == key || it.serverId == key || it.tag == key
        } ?: return
        selectServer(option)
    }

    private suspend fun checkForAppUpdate(userInitiated: Boolean) {
        try {
            val update = UpdateChecker.checkForUpdate()
            _uiState.update { state ->
                state.copy(
                    info = when {
                        update != null -> "Доступно обновление ${update.version}"
                        userInitiated -> "Установлена актуальная версия 1.3.0"
                        else -> state.info
                    },
                    updateInfo = update,
                )
            }
        } catch (e: Exception) {
            if (userInitiated) {
                _uiState.update {
                    it.copy(errorMessage = "Не удалось проверить обновления")
                }
            }
        }
    }

    fun selectServer(server: ServerOption) {
        viewModelScope.launch {
            val current = localProfile()
            if (current == null) {
                session.saveSelectedServerTag(server.selectionKey)
            } else {
                saveLibrary(
                    library.copy(
                        profiles = library.profiles.map {
                            if (it.id == current.id) it.copy(selectedServerTag = server.selectionKey) else it
                        },
                    ),
                )
            }
            settingsStore.recordRecent(server.selectionKey)
            _uiState.update {
                it.copy(selectedServerKey = server.selectionKey)
            }
            if (vpn.status.value == VpnStatus.CONNECTED) {
                disconnectVpn()
            }
        }
    }

}
