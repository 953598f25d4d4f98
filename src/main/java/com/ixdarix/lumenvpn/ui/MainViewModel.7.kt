package com.ixdarix.lumenvpn.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.data.InstalledAppsRepository
import com.ixdarix.lumenvpn.data.LumenApi
import com.ixdarix.lumenvpn.data.ServerEnricher
import com.ixdarix.lumenvpn.data.ServerIdentity
import com.ixdarix.lumenvpn.data.ServerParser
import com.ixdarix.lumenvpn.data.SessionStore
import com.ixdarix.lumenvpn.data.SubscriptionFetcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class MainViewModel(
    private val api: LumenApi,
    private val session: SessionStore,
    private val enricher: ServerEnricher,
    private val installedAppsRepository: InstalledAppsRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(MainUiState())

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

    private var enrichmentJob: Job? = null
    private var pingLoopJob: Job? = null

    fun loadServers() {
        enrichmentJob?.cancel()
        pingLoopJob?.cancel()
        enrichmentJob = viewModelScope.launch {
            localProfile()?.let {
                loadPersonalServers(it)
                return@launch
            }
            val token = session.getToken() ?: return@launch
            _uiState.update { it.copy(serversLoading = true, hasServers = false, error = null) }
            try {
                val response = api.subscription(session.bearer(token))
                val fetcher = SubscriptionFetcher(session.getOrCreateHwid())
                val bundle = fetcher.fetchBundle(response.subscriptionUrl)
                if (localProfile() != null) return@launch
                val parsedServers = ServerParser.parseServers(bundle.configBody)
                val groups = enricher.quickGroup(parsedServers)
                val servers = groups.flatMap { it.servers }
                // Восстанавливаем выбранный сервер по сохранённому ключу; если он не найден, берём первый.
                val previousTag = session.getSelectedServerTag()
                val selectedIndex = ServerIdentity.findSelectionIndex(servers, previousTag)
                    .takeIf { it >= 0 }
                    ?: 0
                val selectedTag = servers.getOrNull(selectedIndex)?.selectionKey
                _uiState.update {
                    it.copy(
                        serversLoading = false,
                        hasServers = parsedServers.isNotEmpty(),
                        serverGroups = groups,
                        selectedServerKey = selectedTag,
                        configBody = bundle.configBody,
                    )
                }
                if (selectedTag != null && selectedTag != previousTag) {
                    session.saveSelectedServerTag(selectedTag)
                }
                if (parsedServers.isNotEmpty()) {
                    enrichAndPing(parsedServers)
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(serversLoading = false, hasServers = false, error = parseError(e))
                }
            }
        }
    }

}
