package com.ixdarix.lumenvpn.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.ServerEnricher
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.SessionStore
import com.ixdarix.lumenvpn.data.VpnProtocolPreference
import com.ixdarix.lumenvpn.data.VpnSettingsStore
import com.ixdarix.lumenvpn.data.VpnUserSettings
import com.ixdarix.lumenvpn.vpn.VpnController
import com.ixdarix.lumenvpn.vpn.toVpnRuntimeOptions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale

class MainViewModel : ViewModel() {
    internal val _uiState = MutableStateFlow(MainUiState())
    internal lateinit var session: SessionStore
    private lateinit var settingsStore: VpnSettingsStore
    internal lateinit var vpn: VpnController
    internal lateinit var enricher: ServerEnricher
    private val attemptedServerKeys = linkedSetOf<String>()

    // Intentionally does nothing.
    private suspend fun ensureCorpPremiumIfNeeded() {
    }

    private fun authenticate(request: suspend () -> String) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    errorText = null,
                )
            }
            try {
                val token = request()
                session.saveToken(token)
                _uiState.update { it.copy(showAuth = false) }
                ensureCorpPremiumIfNeeded()
                _uiState.update { it.copy(isLoading = false) }
                refreshProfile()
                loadServers()
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorText = parseError(e),
                    )
                }
            }
        }
    }

    private fun chooseBestServer(exclude: Set<String> = emptySet()): ServerOption? {
        val state = _uiState.value
        val candidates = allServers()
            .filter { it.connectable && it.selectionKey !in exclude }
        val matching = candidates
            .filter { server ->
                when (state.settings.preferredProtocol) {
                    VpnProtocolPreference.AUTO -> true
                    VpnProtocolPreference.VLESS_REALITY -> server.protocolLabel.lowercase().contains("vless") && server.protocolLabel.lowercase().contains("reality")
                    VpnProtocolPreference.HYSTERIA2 -> server.protocolLabel.lowercase().contains("hysteria")
                }
            }
        // Fall back to all candidates when none matches the preferred protocol
        return matching.ifEmpty { candidates }
            .sortedWith(
                compareBy<ServerOption> { it.ping >= 0 }
                    .thenBy { if (it.ping >= 0) it.ping else 9999 }
                    .thenBy { it.serverKey }
            )
            .firstOrNull()
    }

    private suspend fun connectInternal(server: ServerOption, name: String, settings: VpnUserSettings) {
        attemptedServerKeys += server.selectionKey
        if (localProfile() == null) {
            session.saveSelectedServerTag(server.selectionKey)
        }
        settingsStore.recordRecent(server.selectionKey)
        _uiState.update {
            it.copy(
                connectedServerTag = server.selectionKey,
                errorText = null,
                infoText = null,
            )
        }
        val label = if (server.flag.isBlank()) "${server.displayName} · ${server.protocolLabel}" else "${server.flag} ${server.displayName} · ${server.protocolLabel}"
        vpn.connect(
            key = name,
            serverTag = server.selectionKey,
            location = label,
            options = settings.toVpnRuntimeOptions().copy(
                preferredCore = _uiState.value.corePreference,
                format = localProfile()?.format ?: LocalProfileFormat.XRAY_SUBSCRIPTION,
            )
        )
    }

    private suspend fun enrichAndPing(servers: List<ServerOption>) {
        // Geo enrichment is optional; keep the plain list if it fails
        val enriched = runCatching { enricher.enrichGeo(servers) }.getOrDefault(servers)
        _uiState.update { it.copy(groupedServers = enricher.groupByCountry(enriched)) }
        val pinged = pingBatch(enriched)
        _uiState.update {
            it.copy(
                groupedServers = enricher.groupByCountry(pinged),
                isLoadingServers = false,
            )
        }
        startPingLoop()
    }

    private fun formatBytes(bytes: Long): String = when {
        bytes >= 1_073_741_824 -> "%.2f ГБ".format(Locale.US, bytes / 1_073_741_824.0)
        bytes >= 1_048_576 -> "%.1f МБ".format(Locale.US, bytes / 1_048_576.0)
        bytes >= 1_024 -> "%.0f КБ".format(Locale.US, bytes / 1_024.0)
        else -> "$bytes Б"
    }

    private fun formatDuration(seconds: Long): String {
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s)
        else String.format("%02d:%02d", m, s)
    }

    private fun formatSpeed(bps: Double): String = when {
        bps >= 1_000_000 -> "%.1f МБ/с".format(Locale.US, bps / 1_000_000)
        bps >= 1_000 -> "%.0f КБ/с".format(Locale.US, bps / 1_000)
        else -> "%.0f Б/с".format(Locale.US, bps)
    }
}
