package com.ixdarix.lumenvpn.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.data.AppUpdateManager
import com.ixdarix.lumenvpn.data.ServerEnricher
import com.ixdarix.lumenvpn.vpn.VpnController
import com.ixdarix.lumenvpn.vpn.VpnStats
import com.ixdarix.lumenvpn.vpn.VpnStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class MainViewModel : ViewModel() {
    internal val vpn = VpnController()
    internal val enricher = ServerEnricher()

    private val updateManager = AppUpdateManager()

    internal val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    private var pingLoopJob: Job? = null
    private var failoverJob: Job? = null
    private var changingCore = false

    private var userWantsConnection = false

    private val attemptedServerKeys = linkedSetOf<String>()

    internal fun scheduleFailover() {
        if (changingCore) return
        val state = _uiState.value

        if (!userWantsConnection || !state.settings.smartAutoEnabled) return

        // Give up after three servers have been tried
        if (attemptedServerKeys.size >= 3) {
            userWantsConnection = false
            _uiState.update {
                it.copy(message = "Автоподбор не нашёл рабочий сервер")
            }
            return
        }

        failoverJob?.cancel()
        failoverJob = viewModelScope.launch {
            delay(1_200)

            val current = _uiState.value
            val subscription = current.subscriptionBody ?: return@launch
            val best = chooseBestServer(attemptedServerKeys)

            if (best == null) {
                userWantsConnection = false
                _uiState.update {
                    it.copy(message = "Других доступных серверов нет")
                }
                return@launch
            }

            _uiState.update {
                it.copy(statusMessage = "Пробуем запасной сервер: ${best.displayName}")
            }

            connectInternal(best, subscription, current.settings)
        }
    }

    private fun startPingLoop() {
        pingLoopJob?.cancel()
        pingLoopJob = viewModelScope.launch {
            while (isActive) {
                delay(60_000)
                val currentServers = _uiState.value.countries.flatMap { it.servers }
                if (currentServers.isNotEmpty()) {
                    _uiState.update { it.copy(isLoading = true) }
                    val pinged = pingBatch(currentServers)
                    _uiState.update {
                        it.copy(
                            countries = enricher.groupByCountry(pinged),
                            isLoading = false
                        )
                    }
                }
            }
        }
    }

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

    internal fun VpnStats.toUi(): ConnectionStatsUi = ConnectionStatsUi(
        publicIp = publicIp,
        country = country,
        downloadSpeed = formatSpeed(downBps),
        uploadSpeed = formatSpeed(upBps),
        uptime = connectedAtEpochMs?.let {
            formatDuration(((System.currentTimeMillis() - it).coerceAtLeast(0)) / 1000)
        } ?: "—",
        downloaded = formatBytes(rxBytes),
        uploaded = formatBytes(txBytes)
    )

    fun clearMessage() {
        updateManager.clearError()
        _uiState.update { it.copy(message = null, statusMessage = null) }
    }

    fun closeIxdaRixAuth() {
        _uiState.update { it.copy(showIxdaRixAuth = false, selectedTab = HomeTab.VPN) }
    }

    fun connectVpn() {
        viewModelScope.launch {
            if (_uiState.value.isLoading) return@launch

            val subscription = _uiState.value.subscriptionBody
            if (subscription.isNullOrBlank()) {
                _uiState.update { it.copy(message = "Список серверов не загружен") }
                loadServers()
                return@launch
            }

            val state = _uiState.value
            val selected = allServers().firstOrNull { it.selectionKey == state.selectedServerKey }

            var target = selected

            if (state.settings.smartAutoEnabled) {
                target = chooseBestServer() ?: selected
            }

            if (target == null || !target.connectable) {
                _uiState.update { it.copy(message = "Выберите поддерживаемый сервер") }
                return@launch
            }

            userWantsConnection = true
            attemptedServerKeys.clear()
            connectInternal(target, subscription, state.settings)
        }
    }
}
