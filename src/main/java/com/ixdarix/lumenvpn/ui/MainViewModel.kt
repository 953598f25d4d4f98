/*
 * Holds the main screen's state in one MainUiState flow and drives every change to it. Servers
 * come either from the selected local profile or from the account subscription; they are grouped,
 * geo-enriched and pinged, then connected through the VPN controller, with automatic failover to
 * other servers. It also handles core and profile switches, sign-in and devices, app updates and
 * settings writes. The in-memory `library`, the job handles and the connection flags are shared
 * across these paths. Profile edits run under `profileMutation`, and `stopForProfileChange` must
 * succeed before `selectedId` changes; `saveLibrary` writes to disk before it updates memory.
 */
package com.ixdarix.lumenvpn.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.BuildConfig
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.data.ApiClient
import com.ixdarix.lumenvpn.data.AppUpdateManager
import com.ixdarix.lumenvpn.data.HybridCoreConfig
import com.ixdarix.lumenvpn.data.InstalledAppsRepository
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LocalProfileParser
import com.ixdarix.lumenvpn.data.LocalProfilesStore
import com.ixdarix.lumenvpn.data.LocalVpnProfile
import com.ixdarix.lumenvpn.data.LoginRequest
import com.ixdarix.lumenvpn.data.RegisterRequest
import com.ixdarix.lumenvpn.data.ServerEnricher
import com.ixdarix.lumenvpn.data.ServerIdentity
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.ServerParser
import com.ixdarix.lumenvpn.data.SubscriptionFetcher
import com.ixdarix.lumenvpn.data.UpdateChecker
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.data.VpnDnsMode
import com.ixdarix.lumenvpn.data.VpnProtocolPreference
import com.ixdarix.lumenvpn.data.VpnUserSettings
import com.ixdarix.lumenvpn.vpn.HybridAndroidBinary
import com.ixdarix.lumenvpn.vpn.SubscriptionCache
import com.ixdarix.lumenvpn.vpn.VpnStats
import com.ixdarix.lumenvpn.vpn.VpnStatus
import com.ixdarix.lumenvpn.vpn.toVpnRuntimeOptions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException
import java.util.Locale

/**
 * Whether a local profile is selected (`localProfile()` non-null) decides the mode for loading
 * servers, saving the selected server and choosing the profile format. With none selected, the
 * view model works in account mode.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The cast requires the Application to be a LumenVpnApp; any other Application throws
     * ClassCastException when the view model is built.
     */
    internal val app = application as LumenVpnApp
    internal val session = app.sessionStore
    private val settingsStore = app.vpnSettingsStore
    private val api = ApiClient.api
    internal val vpn = app.vpnController
    internal val enricher = ServerEnricher()
    private val updateManager = AppUpdateManager(application)
    private val installedAppsRepository = InstalledAppsRepository(application)
    internal val localProfilesStore = LocalProfilesStore(application)
    /**
     * In-memory copy of the local profile library. Only the init load and `saveLibrary` replace
     * it, so it matches what was last written to or read from storage.
     */
    internal var library: LocalProfileLibrary = LocalProfileLibrary()
    /**
     * Becomes false when the library fails to load at startup. From then on `saveLibrary` refuses
     * to write, so the unreadable stored data is never overwritten.
     */
    private var profileStorageAvailable: Boolean = true

    // Guards changes to the local profile library.
    internal val profileMutation = Mutex()

    /**
     * Internal rather than private so that other code in the module can update state. Every change
     * should go through `update` or `compareAndSet` so that concurrent coroutines don't lose each
     * other's fields.
     */
    internal val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()
    public val vpnError: StateFlow<String?> = vpn.error
    public val vpnStatus: StateFlow<VpnStatus> = vpn.status
    /**
     * Selection keys tried in the current connect session. The set drops duplicates, and it serves
     * both as the exclusion set for `chooseBestServer` and as the attempt counter for failover.
     * `connectVpn` and `disconnectVpn` clear it.
     */
    private val attemptedServerKeys = LinkedHashSet<String>()
    /**
     * Each of these job handles is cancelled before it is relaunched, so at most one ping loop,
     * one server load and one pending failover run from this view model at a time.
     */
    private var pingLoopJob: Job? = null
    private var enrichmentJob: Job? = null
    private var failoverJob: Job? = null
    /**
     * Set true only in `connectVpn` after a target is found. While it is false, `scheduleFailover`
     * does nothing.
     */
    private var userWantsConnection = false
    /**
     * True for the whole of `setCore`, so a tunnel drop caused by the core restart doesn't start a
     * failover.
     */
    private var changingCore = false

    private companion object {
        const val FAILOVER_DELAY_MS = 1200L
        const val MAX_FAILOVER_ATTEMPTS = 3
        const val PING_INTERVAL_MS = 60000L
    }

    /**
     * Five independent coroutines start in `viewModelScope`. The first four collect settings,
     * update-manager state, VPN stats and VPN status for the view model's lifetime; the fifth runs
     * the startup sequence once.
     */
    init {
        viewModelScope.launch {
            // Each collector hands its values to a separate closure object along with this view
            // model.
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
                // The library is read on the IO dispatcher. A failure here is caught below and the
                // stored data is not touched.
                library = withContext(Dispatchers.IO, MainViewModelClosure5x1(this@MainViewModel))
                _uiState.update {
                    it.copy(
                        localLibrary = library,
                        corePreference = localProfile()?.core
                            ?: library.ixdaRixCore,
                    )
                }
                // Servers load here only in local-profile mode; the account path further down
                // loads them when a token exists.
                if (localProfile() != null) {
                    loadServers()
                }
            } catch (error: Exception) {
                // Marks storage unusable so that later calls to `saveLibrary` throw instead of
                // replacing the encrypted store.
                profileStorageAvailable = false
                _uiState.update {
                    it.copy(
                        error = "Не удалось расшифровать локальные профили. Исходное хранилище не изменено.",
                    )
                }
            }
            // The update check runs whether or not the library loaded. It is not user-initiated,
            // so a failure or an up-to-date result shows nothing.
            checkForAppUpdate(false)
            // With a saved token, account data is refreshed and servers load again. Because
            // `loadServers` cancels the previous `enrichmentJob`, this call replaces any load
            // started just above.
            if (session.getToken() != null) {
                ensureCorpPremiumIfNeeded()
                refreshProfile()
                loadServers()
            }
        }
    }

    /**
     * Public entry for a manual check: unlike the startup check, it reports both the up-to-date
     * case and errors.
     */
    fun checkForAppUpdate() {
        viewModelScope.launch {
            checkForAppUpdate(userInitiated = true)
        }
    }

    /**
     * Matches on selection key, server id or tag, and takes the first hit in country-group order.
     * An unknown key returns silently.
     */
    fun selectServer(key: String) {
        val option = allServers().firstOrNull {
            it.selectionKey == key || it.serverId == key || it.tag == key
        } ?: return
        selectServer(option)
    }

    /**
     * The info message is chosen in order: an available version first, then the installed version
     * on a manual check, otherwise the old message is kept. `updateInfo` is always replaced by the
     * result, which is null when there is no update.
     */
    private suspend fun checkForAppUpdate(userInitiated: Boolean) {
        try {
            val update = UpdateChecker.checkForUpdate()
            _uiState.update { state ->
                state.copy(
                    info = when {
                        update != null -> "Доступно обновление ${update.version}"
                        userInitiated -> "Установлена актуальная версия ${BuildConfig.VERSION_NAME}"
                        else -> state.info
                    },
                    updateInfo = update,
                )
            }
        } catch (e: Exception) {
            // Failures of the automatic check stay silent; only a manual check shows an error.
            if (userInitiated) {
                _uiState.update {
                    it.copy(error = "Не удалось проверить обновления")
                }
            }
        }
    }

    /**
     * In account mode the choice is stored in the session. In local-profile mode it is written
     * onto the selected profile in the library. A connected tunnel is then dropped rather than
     * moved to the new server.
     */
    fun selectServer(server: ServerOption) {
        viewModelScope.launch {
            val current = localProfile()
            if (current == null) {
                session.saveSelectedServerTag(server.selectionKey)
            } else {
                saveLibrary(
                    library.copy(
                        profiles = library.profiles.map {
                            if (it.id == current.id) it.copy(selectedServer = server.selectionKey) else it
                        },
                    ),
                )
            }
            settingsStore.recordRecent(server.selectionKey)
            _uiState.update {
                it.copy(selectedServerKey = server.selectionKey)
            }
            // Only a CONNECTED tunnel is stopped; a tunnel still CONNECTING is left running.
            if (vpn.status.value == VpnStatus.CONNECTED) {
                disconnectVpn()
            }
        }
    }

    /**
     * Flattens the groups in display order, so "first" in callers means first on screen.
     */
    private fun allServers(): List<ServerOption> =
        _uiState.value.countries.flatMap { it.servers }

    /**
     * Returns the bearer header and the hardware id in that order, or null when there is no token.
     * Callers use null to skip account calls silently.
     */
    private suspend fun authContext(): Pair<String, String>? {
        val token = session.getToken() ?: return null
        return session.bearer(token) to session.getOrCreateHwid()
    }

    // Intentionally does nothing.
    private suspend fun ensureCorpPremiumIfNeeded() {
    }

    /**
     * Shared by login and register. The token is stored, then the auth sheet closes and
     * `authLoading` clears. Only after that do `refreshProfile` and `loadServers`, which launch
     * their own coroutines, start. Any failure is turned into a message by `parseError`.
     */
    private fun authenticate(request: suspend () -> String) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    authLoading = true,
                    error = null,
                )
            }
            try {
                val token = request()
                session.saveToken(token)
                _uiState.update { it.copy(showIxdaRixAuth = false) }
                ensureCorpPremiumIfNeeded()
                _uiState.update { it.copy(authLoading = false) }
                refreshProfile()
                loadServers()
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        authLoading = false,
                        error = parseError(e),
                    )
                }
            }
        }
    }

    /**
     * Keeps connectable servers that are not in `exclude`, then narrows them to the preferred
     * protocol by a case-insensitive substring check on `protocolLabel`. After falling back if
     * nothing matches, it sorts with the comparator chain and returns the first server, or null
     * when no server is connectable.
     */
    private fun chooseBestServer(exclude: Set<String> = emptySet()): ServerOption? {
        val state = _uiState.value
        val candidates = allServers()
            .filter { it.connectable && it.selectionKey !in exclude }
        val matching = candidates
            .filter { server ->
                when (state.settings.preferredProtocol) {
                    VpnProtocolPreference.AUTO -> true
                    // Both words must appear. For example, "VLESS Reality" matches, while "VLESS
                    // WS" does not and is left only for the fallback.
                    VpnProtocolPreference.VLESS_REALITY -> server.protocolLabel.lowercase().contains("vless") && server.protocolLabel.lowercase().contains("reality")
                    VpnProtocolPreference.HYSTERIA2 -> server.protocolLabel.lowercase().contains("hysteria")
                }
            }
        // Fall back to all candidates when none matches the preferred protocol
        return matching.ifEmpty { candidates }
            .sortedWith(
                MainViewModelChooseBestServerInlinedThenByClosure2(
                    MainViewModelChooseBestServerInlinedThenByClosure(MainViewModelChooseBestServerInlinedCompareByClosure())
                )
            )
            .firstOrNull()
    }

    /**
     * Records the key before connecting, so a later failover excludes this server even if the
     * connection never comes up. Every caller passes the subscription body as `name`, and it goes
     * to the controller as `subscriptionBody`.
     */
    private suspend fun connectInternal(server: ServerOption, name: String, settings: VpnUserSettings) {
        attemptedServerKeys += server.selectionKey
        // The session keeps the selected tag only in account mode; in local-profile mode the
        // selection lives on the profile itself.
        if (localProfile() == null) {
            session.saveSelectedServerTag(server.selectionKey)
        }
        settingsStore.recordRecent(server.selectionKey)
        _uiState.update {
            it.copy(
                selectedServerKey = server.selectionKey,
                error = null,
                info = null,
            )
        }
        // For example, a blank flag with display name "Frankfurt" and protocol "VLESS" gives
        // "Frankfurt · VLESS". A non-blank flag is prefixed with a space.
        val label = if (server.flag.isBlank()) "${server.displayName} · ${server.protocolLabel}" else "${server.flag} ${server.displayName} · ${server.protocolLabel}"
        // Runtime options come from the user settings, with the core replaced by the current
        // `corePreference`. The format is the profile's own, or XRAY_SUBSCRIPTION in account mode.
        vpn.connect(
            subscriptionBody = name,
            serverTag = server.selectionKey,
            serverLabel = label,
            options = settings.toVpnRuntimeOptions().copy(
                core = _uiState.value.corePreference,
                profileFormat = localProfile()?.format ?: LocalProfileFormat.XRAY_SUBSCRIPTION,
            )
        )
    }

    /**
     * Updates the list in two steps: the geo-grouped list appears before pings finish, then the
     * pinged list replaces it and clears `serversLoading`. The periodic ping loop starts only
     * after that.
     */
    private suspend fun enrichAndPing(servers: List<ServerOption>) {
        // Geo enrichment is optional; keep the plain list if it fails
        val enriched = runCatching { enricher.enrichGeo(servers) }.getOrDefault(servers)
        // This first grouping shows enriched locations without ping results.
        _uiState.update { it.copy(countries = enricher.groupByCountry(enriched)) }
        val pinged = pingBatch(enriched)
        _uiState.update {
            it.copy(
                countries = enricher.groupByCountry(pinged),
                serversLoading = false,
            )
        }
        startPingLoop()
    }

    /**
     * Uses binary steps of 1024. For example, 1_572_864 bytes gives "1.5 МБ" and 1023 gives "1023
     * Б". Locale.US forces a dot as the decimal separator.
     */
    private fun formatBytes(bytes: Long): String = when {
        bytes >= 1_073_741_824 -> "%.2f ГБ".format(Locale.US, bytes / 1_073_741_824.0)
        bytes >= 1_048_576 -> "%.1f МБ".format(Locale.US, bytes / 1_048_576.0)
        bytes >= 1_024 -> "%.0f КБ".format(Locale.US, bytes / 1_024.0)
        else -> "$bytes Б"
    }

    /**
     * Hours appear only when non-zero. For example, 3725 s gives h=1, m=2, s=5, which is
     * "1:02:05", and 125 s gives "02:05".
     */
    private fun formatDuration(seconds: Long): String {
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s)
        else String.format("%02d:%02d", m, s)
    }

    /**
     * Uses decimal steps of 1000, unlike `formatBytes`. For example, 2_500_000 gives "2.5 МБ/с"
     * and 12_345 gives "12 КБ/с".
     */
    private fun formatSpeed(bps: Double): String = when {
        bps >= 1_000_000 -> "%.1f МБ/с".format(Locale.US, bps / 1_000_000)
        bps >= 1_000 -> "%.0f КБ/с".format(Locale.US, bps / 1_000)
        else -> "%.0f Б/с".format(Locale.US, bps)
    }

    fun onVpnPermissionDenied() {
        _uiState.update {
            it.copy(
                error = "Разрешение VPN не было предоставлено.",
            )
        }
    }

    /**
     * Once permission is granted, the same path as a direct connect request is taken.
     */
    fun onVpnPermissionGranted() {
        connectVpn()
    }

    /**
     * With a URL, the body is fetched on IO and parsed again, keeping the stored id, core and
     * selected server, then saved in place of the old copy. Without a URL, the stored copy is used
     * as is. Either way, servers are then rebuilt from `current`.
     */
    private suspend fun loadPersonalServers(profile: LocalVpnProfile) {
        _uiState.update { it.copy(serversLoading = true, error = null) }
        var current = profile
        try {
            if (profile.url != null) {
                val body = withContext(Dispatchers.IO, MainViewModelLoadPersonalServersBodyClosure(profile))
                val refreshed = LocalProfileParser.parse(profile.name, body, profile.url).copy(
                    id = profile.id,
                    core = profile.core,
                    selectedServer = profile.selectedServer,
                )
                // The result is not kept. If this throws, control goes to the catch below, the
                // refreshed copy is never saved and the stored profile stays in use.
                HybridCoreConfig.resolve(refreshed.format, refreshed.core)
                // The user may have switched profiles while the refresh was running.
                if (localProfile()?.id != profile.id) return
                val currentLibrary = library
                saveLibrary(
                    currentLibrary.copy(
                        profiles = currentLibrary.profiles.map { if (it.id == refreshed.id) refreshed else it },
                    ),
                )
                current = refreshed
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The stored copy of the profile stays in use.
            _uiState.update {
                it.copy(error = "Обновление личной подписки не удалось. Сохранённая копия остаётся доступна.")
            }
        }
        // Checked again because the profile may have been switched during the fetch or the save.
        // Stale results must not overwrite another profile's list.
        if (localProfile()?.id != profile.id) return
        val servers = LocalProfileParser.servers(current)
        _uiState.update { state ->
            state.copy(
                serversLoading = false,
                countries = enricher.quickGroup(servers),
                selectedServerKey = servers.firstOrNull { it.selectionKey == current.selectedServer }?.selectionKey
                    ?: servers.firstOrNull()?.selectionKey,
                subscriptionBody = current.body,
            )
        }
        // Only the XRAY_SUBSCRIPTION format is enriched and pinged. Other formats keep the quick
        // grouping, with loading already cleared above.
        if (current.format == LocalProfileFormat.XRAY_SUBSCRIPTION && servers.isNotEmpty()) {
            enrichAndPing(servers)
        }
    }

    /**
     * Returns null both when no profile is selected and when `selectedId` points at a profile that
     * is no longer in the list.
     */
    internal fun localProfile(): LocalVpnProfile? =
        library.profiles.firstOrNull { it.id == library.selectedId }

    /**
     * Maps HTTP status codes to user messages: 401 bad credentials, 409 email already taken, 429
     * too many attempts, and any other code shown in the text. Errors that are not HTTP errors
     * show their own message, or a generic one when that is null.
     */
    private fun parseError(e: Exception): String {
        return if (e is HttpException) {
            when (val code = e.code()) {
                401 -> "Неверный email или пароль"
                409 -> "Email уже зарегистрирован"
                429 -> "Слишком много попыток — попробуйте позже"
                else -> "Ошибка сервера ($code)"
            }
        } else {
            e.message ?: "Неизвестная ошибка"
        }
    }

    /**
     * Runs inside `coroutineScope`, so it returns only after every child coroutine started there
     * finishes, and the caller's cancellation reaches them.
     */
    private suspend fun pingBatch(servers: List<ServerOption>): List<ServerOption> =
        coroutineScope(MainViewModelPingBatchClosure2(servers, this))

    /**
     * Throws when storage is marked unusable. The write happens on IO first; memory and UI state
     * change only after it succeeds, so a failed write leaves both at the previous library.
     */
    internal suspend fun saveLibrary(next: LocalProfileLibrary) {
        if (!profileStorageAvailable) {
            throw IllegalStateException("Хранилище недоступно; исходные профили сохранены")
        }
        withContext(Dispatchers.IO) {
            localProfilesStore.save(next)
        }
        library = next
        _uiState.update { it.copy(localLibrary = next) }
    }

    /**
     * Passes `action` to `saveSetting` wrapped in its own closure together with this view model.
     * Excluded packages, Russian-site bypass, DNS mode, IPv6, MTU and preferred protocol all go
     * this way.
     */
    private fun saveReconnectSetting(action: suspend () -> Unit) {
        saveSetting(MainViewModelSaveReconnectSettingClosure(action, this))
    }

    /**
     * Fire-and-forget: the write runs in a new `viewModelScope` coroutine, and callers don't wait
     * for it.
     */
    private fun saveSetting(action: suspend () -> Unit) {
        viewModelScope.launch(block = MainViewModelSaveSettingClosure(action, this))
    }

    /**
     * Does nothing during a core change, when the user has not asked to connect, or when smart
     * auto is off. For example, the first connect records server A; failovers then try B and C;
     * the next call sees three keys and gives up.
     */
    internal fun scheduleFailover() {
        if (changingCore) return
        val state = _uiState.value

        if (!userWantsConnection || !state.settings.smartAutoEnabled) return

        // Give up after three servers have been tried
        if (attemptedServerKeys.size >= 3) {
            userWantsConnection = false
            _uiState.update {
                it.copy(info = "Автоподбор не нашёл рабочий сервер")
            }
            return
        }

        // A newer failover request replaces a pending one, so only one delayed attempt is ever
        // queued.
        failoverJob?.cancel()
        failoverJob = viewModelScope.launch {
            delay(1_200)

            val current = _uiState.value
            // Without a subscription body there is nothing to connect with, and the attempt ends
            // with no message.
            val subscription = current.subscriptionBody ?: return@launch
            // Excludes every server already tried in this session, so each failover picks a new
            // server.
            val best = chooseBestServer(attemptedServerKeys)

            if (best == null) {
                userWantsConnection = false
                _uiState.update {
                    it.copy(info = "Других доступных серверов нет")
                }
                return@launch
            }

            _uiState.update {
                it.copy(info = "Пробуем запасной сервер: ${best.displayName}")
            }

            connectInternal(best, subscription, current.settings)
        }
    }

    /**
     * Re-pings whatever servers are shown at that moment every 60 s, with the first run one full
     * interval after start, since `enrichAndPing` has just pinged. The loop ends only when its job
     * is cancelled by `loadServers`, `logout` or `onCleared`.
     */
    private fun startPingLoop() {
        pingLoopJob?.cancel()
        pingLoopJob = viewModelScope.launch {
            while (isActive) {
                delay(60_000)
                val currentServers = _uiState.value.countries.flatMap { it.servers }
                if (currentServers.isNotEmpty()) {
                    // Lets the UI show that a background ping is running; the flag is cleared
                    // together with the new results.
                    _uiState.update { it.copy(isPinging = true) }
                    val pinged = pingBatch(currentServers)
                    _uiState.update {
                        it.copy(
                            countries = enricher.groupByCountry(pinged),
                            isPinging = false
                        )
                    }
                }
            }
        }
    }

    /**
     * Takes the status before disconnecting, because `disconnectVpn` itself changes it. Always
     * disconnects, which also clears the connect intent. If the tunnel was active, it waits up to
     * 20 s for the status flow to emit a value that matches the predicate. It throws when the wait
     * times out or when that value is not DISCONNECTED, so callers stop before changing the active
     * profile.
     */
    internal suspend fun stopForProfileChange() {
        val wasActive = vpn.status.value == VpnStatus.CONNECTED ||
            vpn.status.value == VpnStatus.CONNECTING
        disconnectVpn()
        if (!wasActive) return
        // Wait for the old tunnel to settle before the profile is switched
        val stopped = withTimeout(20_000) {
            vpn.status.first(MainViewModelStopForProfileChangeStateClosure1x1())
        }
        check(stopped == VpnStatus.DISCONNECTED) {
            "Прежний туннель ещё завершает работу. Активный профиль не изменён"
        }
    }

    /**
     * The duration runs from `connectedAtEpochMs` to now, clamped at zero in case the clock has
     * moved back. For example, 90_500 ms gives 90 s, which is "01:30". With no connect time the
     * label is "—".
     */
    internal fun VpnStats.toUi(): ConnectionStatsUi = ConnectionStatsUi(
        publicIp = publicIp,
        publicCountry = country,
        downloadSpeedLabel = formatSpeed(downBps),
        uploadSpeedLabel = formatSpeed(upBps),
        sessionDurationLabel = connectedAtEpochMs?.let {
            formatDuration(((System.currentTimeMillis() - it).coerceAtLeast(0)) / 1000)
        } ?: "—",
        sessionDownloadedLabel = formatBytes(rxBytes),
        sessionUploadedLabel = formatBytes(txBytes)
    )

    /**
     * Clears the update manager's error as well as both UI messages, so the banner doesn't come
     * back from the update-state collector.
     */
    fun clearMessage() {
        updateManager.clearError()
        _uiState.update { it.copy(info = null, error = null) }
    }

    fun closeIxdaRixAuth() {
        _uiState.update { it.copy(showIxdaRixAuth = false, activeTab = HomeTab.VPN) }
    }

    /**
     * Ignored while `isLoading`. If no subscription body is loaded yet, it starts a load and
     * returns, so the user has to connect again afterwards. With smart auto on, the best server
     * replaces the selection when one exists.
     */
    fun connectVpn() {
        viewModelScope.launch {
            if (_uiState.value.isLoading) return@launch

            val subscription = _uiState.value.subscriptionBody
            if (subscription.isNullOrBlank()) {
                _uiState.update { it.copy(info = "Список серверов не загружен") }
                loadServers()
                return@launch
            }

            val state = _uiState.value
            val selected = allServers().firstOrNull { it.selectionKey == state.selectedServerKey }

            var target = selected

            if (state.settings.smartAutoEnabled) {
                target = chooseBestServer() ?: selected
            }

            // The selection itself may be unconnectable when smart auto is off or finds nothing,
            // so it is checked here.
            if (target == null || !target.connectable) {
                _uiState.update { it.copy(info = "Выберите поддерживаемый сервер") }
                return@launch
            }

            // The intent is set and the attempt list reset before connecting, so failover counts
            // attempts from this request only.
            userWantsConnection = true
            attemptedServerKeys.clear()
            connectInternal(target, subscription, state.settings)
        }
    }

    /**
     * The intent is cleared and any pending failover cancelled before the tunnel stops, so any
     * `scheduleFailover` call after the disconnect returns at once.
     */
    public fun disconnectVpn() {
        userWantsConnection = false
        failoverJob?.cancel()
        attemptedServerKeys.clear()
        vpn.disconnect()
    }

    /**
     * Ignored while loading or while a tunnel is connecting. Under the profile mutex, the profile
     * is built on IO from the name, an optional URL and the untrimmed input. It is then added, the
     * old tunnel is stopped, and the new profile is selected and loaded.
     */
    public fun importLocalProfile(name: String, input: String) {
        val state = _uiState.value
        if (state.isLoading || vpn.status.value == VpnStatus.CONNECTING) return
        viewModelScope.launch {
            profileMutation.withLock {
                _uiState.update { it.copy(profileLoading = true, error = null) }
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
                    // Adding and selecting are two saves around `stopForProfileChange`. If
                    // stopping fails, the new profile stays in the library but is not selected.
                    val updatedLibrary = library.copy(profiles = library.profiles + profile)
                    saveLibrary(updatedLibrary)
                    stopForProfileChange()
                    val selectedLibrary = library.copy(selectedId = profile.id)
                    saveLibrary(selectedLibrary)
                    _uiState.update {
                        it.copy(
                            corePreference = profile.core,
                            profileLoading = false,
                            activeTab = HomeTab.VPN,
                        )
                    }
                    loadServers()
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    _uiState.update {
                        it.copy(profileLoading = false, error = error.message ?: "Импорт не удался")
                    }
                }
            }
        }
    }

    /**
     * The next selection is the first remaining profile, or none, which means account mode. The
     * tunnel is stopped before anything is saved; then countries and the body are cleared so that
     * `loadServers` rebuilds them for the new mode.
     */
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
                            selectedId = updatedProfiles.firstOrNull()?.id,
                        ),
                    )
                    _uiState.update { current ->
                        current.copy(
                            corePreference = localProfile()?.core ?: library.ixdaRixCore,
                            countries = emptyList(),
                            subscriptionBody = null,
                        )
                    }
                    loadServers()
                } catch (error: Exception) {
                    _uiState.update { it.copy(error = "Не удалось удалить профиль") }
                }
            }
        }
    }

    /**
     * Returns silently without a token. A 404 gets its own message; other HTTP errors add the
     * code, for example "(500)"; other failures show no code.
     */
    fun loadDevices() {
        viewModelScope.launch {
            val auth = authContext() ?: return@launch
            try {
                val response = api.devices(auth.first, auth.second)
                _uiState.update {
                    it.copy(
                        devices = response.devices,
                        deviceLimit = response.deviceLimit,
                        devicesError = null,
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        devicesError = if (e is HttpException && e.code() == 404) {
                            "Список устройств пока недоступен на сервере"
                        } else {
                            "Не удалось загрузить устройства${if (e is HttpException) " (${e.code()})" else ""}"
                        },
                    )
                }
            }
        }
    }

    fun loadInstalledApps() {
        // Prevents a second load from starting while one is already marked as running.
        if (_uiState.value.installedAppsLoading) return
        viewModelScope.launch {
            _uiState.update { it.copy(installedAppsLoading = true) }
            try {
                val apps = installedAppsRepository.loadLauncherApps()
                _uiState.update {
                    it.copy(
                        installedApps = apps,
                        installedAppsLoading = false,
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        installedAppsLoading = false,
                        error = "Не удалось загрузить приложения: ${e.message ?: "ошибка Android"}",
                    )
                }
            }
        }
    }

    /**
     * Cancels the previous load and the ping loop before starting again. In local-profile mode it
     * hands over to `loadPersonalServers`. Otherwise it needs a token, fetches the subscription
     * URL from the API, downloads the bundle with the hardware id, and groups, selects, enriches
     * and pings the servers.
     */
    fun loadServers() {
        enrichmentJob?.cancel()
        pingLoopJob?.cancel()
        enrichmentJob = viewModelScope.launch {
            localProfile()?.let {
                loadPersonalServers(it)
                return@launch
            }
            val token = session.getToken() ?: return@launch
            _uiState.update { it.copy(serversLoading = true, error = null) }
            try {
                val response = api.subscription(session.bearer(token))
                val fetcher = SubscriptionFetcher(session.getOrCreateHwid())
                val bundle = fetcher.fetchBundle(response.subscriptionUrl)
                // A local profile may have been selected during the download; the account list
                // must not replace its servers.
                if (localProfile() != null) return@launch
                val parsedServers = ServerParser.parseServers(bundle.configBody)
                val groups = enricher.quickGroup(parsedServers)
                // Flattened from the groups so that the index found below refers to the order
                // shown on screen.
                val servers = groups.flatMap { it.servers }
                // Восстанавливаем выбранный сервер по сохранённому ключу; если он не найден, берём первый.
                val previousTag = session.getSelectedServerTag()
                // A negative index, meaning the saved tag was not found, falls back to 0. An empty
                // list then gives a null tag.
                val selectedIndex = ServerIdentity.findSelectionIndex(servers, previousTag)
                    .takeIf { it >= 0 }
                    ?: 0
                val selectedTag = servers.getOrNull(selectedIndex)?.selectionKey
                _uiState.update {
                    it.copy(
                        serversLoading = false,
                        countries = groups,
                        selectedServerKey = selectedTag,
                        subscriptionBody = bundle.configBody,
                    )
                }
                // The session is written only when the selection actually changed.
                if (selectedTag != null && selectedTag != previousTag) {
                    session.saveSelectedServerTag(selectedTag)
                }
                if (parsedServers.isNotEmpty()) {
                    enrichAndPing(parsedServers)
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(serversLoading = false, error = parseError(e))
                }
            }
        }
    }

    /**
     * Only the email is trimmed; the password is sent exactly as typed.
     */
    fun login(email: String, password: String) {
        authenticate {
            api.login(LoginRequest(email.trim(), password)).accessToken
        }
    }

    /**
     * With a local profile, the tunnel and server list stay and only account fields are reset.
     * Without one, jobs are cancelled, the tunnel stops, the subscription cache is cleared and the
     * state is rebuilt, keeping only the library and settings.
     */
    fun logout() {
        viewModelScope.launch {
            session.clear()
            if (localProfile() != null) {
                // With a local profile the VPN stays up; only the account data is reset.
                while (true) {
                    val value = _uiState.value
                    // The `compareAndSet` loop retries until no other update slipped in between
                    // reading and writing, which has the same effect as `update`.
                    if (_uiState.compareAndSet(value, value.copy(showIxdaRixAuth = false, profile = null, devices = emptyList(), activeTab = HomeTab.VPN))) break
                }
                return@launch
            }
            enrichmentJob?.cancel()
            pingLoopJob?.cancel()
            disconnectVpn()
            SubscriptionCache.clear(app)
            val settings = _uiState.value.settings
            _uiState.value = MainUiState(localLibrary = library, settings = settings)
        }
    }

    fun markQuickSettingsTileAdded() {
        saveSetting {
            settingsStore.setQuickSettingsTileAdded(true)
        }
    }

    /**
     * `viewModelScope` is also cancelled when the view model is cleared; these explicit cancels
     * stop the three tracked jobs first.
     */
    override fun onCleared() {
        enrichmentJob?.cancel()
        pingLoopJob?.cancel()
        failoverJob?.cancel()
    }

    /**
     * Does nothing without known update info. An already downloaded package is installed directly;
     * otherwise the download and install run in a coroutine.
     */
    fun openAppUpdate() {
        val update = _uiState.value.updateInfo ?: return
        if (_uiState.value.updateDownload.readyToInstall) {
            updateManager.installDownloaded()
            return
        }
        viewModelScope.launch {
            updateManager.downloadAndInstall(update)
        }
    }

    fun openIxdaRix() {
        while (true) {
            val value = _uiState.value
            // The auth sheet opens only when no account profile is loaded; otherwise the profile
            // tab is shown directly.
            if (_uiState.compareAndSet(value, value.copy(showIxdaRixAuth = value.profile == null, activeTab = HomeTab.PROFILE))) break
        }
    }

    fun recommendedServerKey(): String? {
        return chooseBestServer()?.selectionKey
    }

    /**
     * Loads the account profile and its device limit, then loads devices, which launches its own
     * coroutine. Without a token it returns before touching state.
     */
    fun refreshProfile() {
        viewModelScope.launch {
            val context = authContext() ?: return@launch
            while (true) {
                val value = _uiState.value
                if (_uiState.compareAndSet(value, value.copy(profileLoading = true, error = null))) break
            }
            try {
                val profile = api.me(context.first, context.second)
                while (true) {
                    val value = _uiState.value
                    if (_uiState.compareAndSet(value, value.copy(profileLoading = false, profile = profile, deviceLimit = profile.deviceLimit))) break
                }
                loadDevices()
            } catch (e: Exception) {
                while (true) {
                    val value = _uiState.value
                    if (_uiState.compareAndSet(value, value.copy(profileLoading = false, error = parseError(e)))) break
                }
            }
        }
    }

    fun register(email: String, password: String) {
        authenticate {
            api.register(RegisterRequest(email.trim(), password)).accessToken
        }
    }

    fun selectBestServer() {
        chooseBestServer()?.let(::selectServer)
    }

    /**
     * The two values from `authContext` are the bearer header and the hardware id; they are passed
     * in that order, as in the other API calls. The server's reply replaces the device list and
     * limit.
     */
    fun removeDevice(hwid: String) {
        viewModelScope.launch {
            val (email, token) = authContext() ?: return@launch
            _uiState.update {
                it.copy(
                    profileLoading = true,
                    error = null,
                )
            }
            try {
                val response = api.removeDevice(
                    email,
                    token,
                    com.ixdarix.lumenvpn.data.DeleteDeviceRequest(hwid = hwid),
                )
                _uiState.update {
                    it.copy(
                        profileLoading = false,
                        devices = response.devices,
                        deviceLimit = response.deviceLimit,
                        info = "Устройство удалено",
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(profileLoading = false, error = parseError(e))
                }
            }
        }
    }

    fun saveExcludedPackages(packages: Set<String>) {
        saveReconnectSetting {
            settingsStore.setExcludedPackages(packages)
        }
    }

    /**
     * A null `configId` selects account mode. Selecting the profile that is already active,
     * loading, or a connecting tunnel all return at once; the switch itself runs in the closure.
     */
    fun selectLocalProfile(configId: String?) {
        if (_uiState.value.isLoading || vpn.status.value == VpnStatus.CONNECTING) return
        if (library.selectedId == configId) return
        viewModelScope.launch(block = MainViewModelSelectLocalProfileClosure(configId, this))
    }

    fun setActiveTab(value: HomeTab) {
        _uiState.update {
            it.copy(
                activeTab = value,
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

    /**
     * Ignored while loading or connecting. Under the profile mutex, it resolves the requested core
     * for the current format, body and server, and requires its binary in the APK. If a body
     * exists, the closure runs on IO; then the preference is set. A connected tunnel is restarted
     * and must reach CONNECTED within 45 s. Finally the core is saved on the profile, or as the
     * account-mode core.
     */
    fun setCore(core: VpnCoreKind) {
        if (_uiState.value.isLoading || vpn.status.value == VpnStatus.CONNECTING) return
        viewModelScope.launch {
          profileMutation.withLock {
              val selected = _uiState.value.corePreference
              val wasConnected = vpn.status.value == VpnStatus.CONNECTED
              val profile = localProfile()
              val format = profile?.format ?: LocalProfileFormat.XRAY_SUBSCRIPTION
              // Suppresses failover while the tunnel is restarted on purpose; `finally` resets it
              // on every path.
              changingCore = true
              _uiState.update { it.copy(error = null) }
              var reconnected = false
              try {
                  val state = _uiState.value
                  val requested = HybridCoreConfig.resolve(format, core, state.subscriptionBody, state.selectedServerKey)
                  require(HybridAndroidBinary.available(app, requested)) { "${requested.label} отсутствует в APK" }
                  if (state.subscriptionBody != null) withContext(Dispatchers.IO, MainViewModelSetCoreClosure1x1x3(this@MainViewModel, requested, state, format, core))
                  _uiState.update { it.copy(corePreference = core) }
                  if (wasConnected) {
                      // `first` throws when the selected server is gone. That lands in the catch
                      // with `reconnected` still false, so no rollback reconnect is tried.
                      val option = allServers().first { it.selectionKey == state.selectedServerKey }
                      // Set before connecting, so a rollback reconnects even if `connectInternal`
                      // itself throws.
                      reconnected = true
                      connectInternal(option, state.subscriptionBody!!, state.settings)
                      check(withTimeout(45_000, MainViewModelSetCoreStatusClosure1x1x1(this@MainViewModel)) == VpnStatus.CONNECTED) { "Новое ядро не подключилось" }
                  }
                  if (profile != null) {
                      val updated = library.profiles.map { if (it.id == profile.id) it.copy(core = core) else it }
                      saveLibrary(library.copy(profiles = updated))
                  } else saveLibrary(library.copy(ixdaRixCore = core))
              } catch (exception: CancellationException) { throw exception } catch (exception: Exception) {
                  // Roll back to the previous core and bring the connection back if it was restarted
                  _uiState.update { it.copy(corePreference = selected) }
                  // The previous core preference has already been restored, and `connectInternal`
                  // reads it, so this reconnect uses the old core.
                  if (wasConnected && reconnected) {
                      val value = _uiState.value
                      val option = allServers().firstOrNull { it.selectionKey == value.selectedServerKey }
                      if (option != null) connectInternal(option, value.subscriptionBody!!, value.settings)
                  }
                  _uiState.update { it.copy(error = exception.message ?: "Не удалось сменить ядро") }
              } finally { changingCore = false }
          }
        }
    }

    /**
     * Saved without going through the reconnect-setting path, unlike the DNS mode.
     */
    fun setCustomDns(value: String) {
        saveSetting { settingsStore.setCustomDns(value) }
    }

    /**
     * Maps each UI DNS mode one-to-one onto the stored VpnDnsMode.
     */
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

    /**
     * Maps each UI protocol choice one-to-one onto the stored preference that `chooseBestServer`
     * filters by.
     */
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

    /**
     * The filter, query and sort below are kept only in UI state and are not saved.
     */
    fun setServerFilter(value: ServerListFilter) {
        _uiState.update { it.copy(serverFilter = value) }
    }

    fun setServerQuery(value: String) {
        _uiState.update { it.copy(serverQuery = value) }
    }

    fun setServerSort(value: ServerSortOption) {
        _uiState.update { it.copy(serverSort = value) }
    }

    /**
     * The change reaches `_uiState` through the settings collector started in init, which is where
     * `connectVpn` and failover read it.
     */
    fun setSmartAuto(value: Boolean) {
        saveSetting { settingsStore.setSmartAuto(value) }
    }

    fun toggleFavorite(server: ServerOption) {
        viewModelScope.launch {
            settingsStore.toggleFavorite(server.selectionKey)
        }
    }
}
