/*
 * Backs the main screen with one MutableStateFlow of MainUiState, which every change goes through.
 * The init block starts long-lived coroutines that mirror flows from LumenVpnService, the settings
 * store, the update manager and SubscriptionCache into that state. Sign-in goes through
 * authenticate. Each write uses a compare-and-set retry loop, so that writers running at the same
 * time do not overwrite each other's fields.
 */
package com.ixdarix.lumenvpn.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.data.AppUpdateManager
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LoginRequest
import com.ixdarix.lumenvpn.data.LumenApi
import com.ixdarix.lumenvpn.data.RegisterRequest
import com.ixdarix.lumenvpn.data.SessionStore
import com.ixdarix.lumenvpn.data.VpnSettingsStore
import com.ixdarix.lumenvpn.data.VpnUserSettings
import com.ixdarix.lumenvpn.vpn.SubscriptionCache
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    private var enrichmentJob: Job? = null
    private var failoverJob: Job? = null
    private var pingLoopJob: Job? = null
    /**
     * These are taken from the application object once, at construction. They must be declared
     * above _uiState because its initializer reads session and settingsStore.
     */
    private val app: LumenVpnApp = LumenVpnApp.instance
    private val session: SessionStore = app.sessionStore
    private val settingsStore: VpnSettingsStore = app.settingsStore
    private val api: LumenApi = app.api
    private val updateManager: AppUpdateManager = AppUpdateManager(app)

    /**
     * Runs a sign-in block that returns an access token. On success the token is saved to the
     * session before it is put into the state, and only then are the profile and purchase loaded
     * with it. Any exception clears the loading flag and sets a user-facing error instead.
     */
    private fun authenticate(block: suspend () -> String) {
        viewModelScope.launch {
            // Reads the current state, builds a copy and swaps it in only if nothing changed in
            // between; otherwise it reads again and retries. Every loop of this form in the class
            // works the same way.
            while (true) {
                val value = _uiState.value
                if (_uiState.compareAndSet(value, value.copy(isLoading = true, error = null))) break
            }
            try {
                val accessToken = block()
                session.setAccessToken(accessToken)
                while (true) {
                    val value = _uiState.value
                    if (_uiState.compareAndSet(value, value.copy(accessToken = accessToken, isLoading = false))) break
                }
                refreshProfile()
                loadPurchase(accessToken)
            } catch (e: Exception) {
                while (true) {
                    val value = _uiState.value
                    if (_uiState.compareAndSet(value, value.copy(isLoading = false, error = e.toDeviceOrApiMessage()))) break
                }
            }
        }
    }

    /**
     * Declared before _uiState on purpose. Property initializers run top to bottom, so the library
     * must already exist when the initial state reads it.
     */
    private var library: LocalProfileLibrary = LocalProfileLibrary(app)
    private val _uiState = MutableStateFlow(
        MainUiState(
            accessToken = session.accessToken.getOrNull(),
            library = library,
            settings = when (val result = settingsStore.settings.getOrNull()) {
                // With no settings flow, or a result holding no value, the screen starts from a
                // default VpnUserSettings.
                null -> VpnUserSettings()
                else -> result.getOrDefault(VpnUserSettings())
            }
        )
    )
    init {
        viewModelScope.launch {
            // Only an existing stored token triggers the startup profile and purchase load. With
            // no session or no token, nothing is fetched.
            when (val result = session.accessToken) {
                null -> Unit
                else -> when (val token = result.getOrNull()) {
                    null -> Unit
                    else -> {
                        refreshProfile()
                        loadPurchase(token)
                    }
                }
            }
        }
        viewModelScope.launch {
            var cachedTab: HomeTab
            var showHint: Boolean
            while (true) {
                val value = _uiState.value
                showHint = value.showProfileHint
                cachedTab = value.tab
                // The tab and hint flag come from the same snapshot that won the swap, so the
                // subscription refresh below sees values consistent with the stored local profile.
                if (_uiState.compareAndSet(value, value.copy(localProfile = localProfile()))) break
            }
            refreshSubscription(tab = cachedTab == HomeTab.VPN && !showHint, silentIfEmpty = true)
        }
        viewModelScope.launch {
            while (true) {
                LumenVpnService.state.collect { state ->
                    applyVpnState(state)
                    val settings = _uiState.value.settings
                    // Failover is scheduled only when both failover and auto-select are enabled
                    // and the service state is not the connected string. Any other case clears the
                    // pending failover handle.
                    if (settings.failoverEnabled && settings.autoSelectServer && state != "Подключено") {
                        scheduleFailover(state)
                    } else {
                        failoverJobHandle = null
                    }
                }
            }
        }
        viewModelScope.launch {
            while (true) {
                LumenVpnService.activeProfile.collect { profileKey ->
                    val current = _uiState.value
                    // Emissions are ignored while no servers are loaded or a start is in progress,
                    // so a transient profile key cannot overwrite the selection mid-start.
                    if (current.servers.isEmpty() || current.isStartingVpn) {
                        return@collect
                    }
                    val selection = preferredSelection(current.servers, profileKey)
                    val findById = selection?.getOrNull()?.let { id -> _uiState.value.servers.find { server -> server.id == id } }
                    val profileServer = profileKey?.let {
                        val key = it
                        _uiState.value.servers.find { server -> server.profileKey == key }
                    }
                    while (true) {
                        val value = _uiState.value
                        // If no server matches the id or profile key, the previous labels are kept
                        // rather than blanked.
                        if (_uiState.compareAndSet(value, value.copy(selectedServerId = selection, selectedProfileKey = profileKey, selectedServerLabel = findById?.label ?: value.selectedServerLabel, vpnConfigLabel = profileServer?.label ?: value.vpnConfigLabel))) break
                    }
                }
            }
        }
        viewModelScope.launch {
            while (true) {
                LumenVpnService.activatedAt.collect { startedAt ->
                    while (true) {
                        val value = _uiState.value
                        // The VPN error is cleared only when a new non-zero start time arrives.
                        // For example, going from 0 to a timestamp clears it, while falling back
                        // to 0 keeps any error shown.
                        if (_uiState.compareAndSet(value, value.copy(connectedAt = startedAt, vpnError = if (value.connectedAt != startedAt && startedAt != 0L) null else value.vpnError))) break
                    }
                }
            }
        }
        viewModelScope.launch {
            while (true) {
                LumenVpnService.error.collect { message ->
                    if (message != null) {
                        while (true) {
                            val value = _uiState.value
                            // A service error forces the not-connected state, ends the starting
                            // phase and resets the connection time. consumeError then clears it so
                            // the same message is not applied twice.
                            if (_uiState.compareAndSet(value, value.copy(vpnError = message, vpnState = "Не подключено", isStartingVpn = false, connectedAt = 0))) break
                        }
                        LumenVpnService.consumeError()
                    }
                }
            }
        }
        viewModelScope.launch {
            while (true) {
                when (val result = settingsStore.settings) {
                    null -> Unit
                    else -> result.collect { settings ->
                        when {
                            // Turning off either flag cancels pending failover. If neither the
                            // service nor the UI reports connected, failover is scheduled from the
                            // UI state; when connected, nothing changes.
                            !settings.failoverEnabled || !settings.autoSelectServer -> {
                                failoverJobHandle = null
                            }
                            LumenVpnService.state.value != "Подключено" && _uiState.value.vpnState != "Подключено" -> scheduleFailover(_uiState.value.vpnState)
                        }
                    }
                }
            }
        }
        viewModelScope.launch {
            // With no current environment, the check is skipped and the state records a null
            // environment. Each successful swap returns from the coroutine, so the final loop runs
            // only in that case.
            val env = app.currentEnvOrNull()
            if (env != null) {
                try {
                    val updateInfo = updateManager.check(app.env, app.directHttpClient)
                    while (true) {
                        val value = _uiState.value
                        if (_uiState.compareAndSet(
                                value,
                                value.copy(
                                    updateInfo = updateInfo.versionCode.takeIf { it > BuildConfig.VERSION_CODE || it == BuildConfig.VERSION_CODE && updateInfo.versionName != BuildConfig.VERSION_NAME }?.let { updateInfo },
                                    updateInfoEnv = env,
                                    updateDownload = UpdateDownloadState(currentVersion = updateManager.installedVersionCode())
                                )
                            )
                        ) return@launch
                    }
                } catch (_: Exception) {
                    // A failed check still records the environment and installed version, so the
                    // download state is always initialized.
                    while (true) {
                        val value = _uiState.value
                        if (_uiState.compareAndSet(
                                value,
                                value.copy(updateInfo = null, updateInfoEnv = env, updateDownload = UpdateDownloadState(currentVersion = updateManager.installedVersionCode()))
                            )
                        ) return@launch
                    }
                }
            }
            while (true) {
                val value = _uiState.value
                if (_uiState.compareAndSet(
                        value,
                        value.copy(updateInfo = null, updateInfoEnv = null, updateDownload = UpdateDownloadState(currentVersion = updateManager.installedVersionCode()))
                    )
                ) return@launch
            }
        }
        viewModelScope.launch {
            while (true) {
                updateManager.state.collect { state ->
                    val value = _uiState.value
                    // Only an emission whose swap succeeds goes on to the notification check; on a
                    // lost race this one is skipped.
                    if (!_uiState.compareAndSet(value, value.copy(updateDownload = state))) {
                        return@collect
                    }
                    // A notification is posted only when the message is non-null and differs from
                    // the one already stored, so repeated emissions do not notify again.
                    if (state.message != null && state.message != value.updateDownload.message) {
                        val sender = VpnStateSender(app)
                        sender.notify(state.message, "VPN через Sample Tunnel", 3)
                    }
                }
            }
        }
        viewModelScope.launch {
            while (true) {
                // Mirrors the subscription cache's updating flag into the state unchanged.
                SubscriptionCache.updating.collect { isUpdating ->
                    while (true) {
                        val value = _uiState.value
                        if (_uiState.compareAndSet(value, value.copy(isSubscriptionUpdating = isUpdating))) break
                    }
                }
            }
        }
    }
}
