/*
 * Holds the VPN status, error message and traffic stats as state flows and sends connect and
 * disconnect commands to LumenVpnService by intent. connect sanitizes the options, resets the
 * flows to CONNECTING, caches the subscription body and starts the service in the foreground. The
 * body goes through SubscriptionCache rather than the intent. updateStatus and updateStats let
 * callers push later service state into the flows.
 */
package com.ixdarix.lumenvpn.vpn

import android.content.Context
import android.content.Intent
import android.net.VpnService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VpnController(
    private val context: Context,
) {
    private val _status = MutableStateFlow(VpnStatus.DISCONNECTED)
    val status: StateFlow<VpnStatus> = _status.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _stats = MutableStateFlow(VpnStats())
    val stats: StateFlow<VpnStats> = _stats.asStateFlow()

    /**
     * Returns null when VPN permission is already granted; otherwise the returned intent must be
     * launched to ask the user.
     */
    fun prepareIntent(): Intent? = VpnService.prepare(context)

    fun connect(
        subscriptionBody: String,
        serverTag: String?,
        serverLabel: String = "",
        options: VpnRuntimeOptions = VpnRuntimeOptions(),
    ) {
        val safeOptions = VpnRuntimeOptionSanitizer.normalize(options)
        _error.value = null
        _status.value = VpnStatus.CONNECTING
        // Stats restart from zero and carry only the label of the server being connected.
        _stats.value = VpnStats(serverLabel = serverLabel)

        val intent = Intent(context, LumenVpnService::class.java).apply {
            action = LumenVpnService.ACTION_CONNECT
            putExtra("server_tag", serverTag)
            putExtra("server_label", serverLabel)
            putExtra("core", safeOptions.core.name)
            putExtra("profile_format", safeOptions.profileFormat.name)
            putExtra("bypass_ru", safeOptions.bypassRu)
            putExtra("ipv6_policy", safeOptions.ipv6Policy.name)
            putExtra("mtu", safeOptions.mtu)
            // Each list is copied into an ArrayList because putStringArrayListExtra takes that
            // type, and excludedPackages is a Set.
            putStringArrayListExtra("dns_servers", ArrayList(safeOptions.dnsServers))
            putStringArrayListExtra("excluded_packages", ArrayList(safeOptions.excludedPackages))
        }
        try {
            // The body is written to the cache before the service starts. An oversized body fails
            // require here and, like a failed start, ends in ERROR.
            SubscriptionCache.save(context, subscriptionBody)
            context.startForegroundService(intent)
        } catch (e: Exception) {
            updateStatus(
                VpnStatus.ERROR,
                "Не удалось запустить VPN-службу. Проверьте разрешения приложения и попробуйте снова.",
            )
        }
    }

    fun disconnect() {
        val intent = Intent(context, LumenVpnService::class.java).apply {
            action = LumenVpnService.ACTION_DISCONNECT
        }
        context.startService(intent)
    }

    fun updateStatus(status: VpnStatus, errorMessage: String? = null) {
        _status.value = status
        _error.value = errorMessage
        // Other statuses keep the current stats.
        if (status == VpnStatus.DISCONNECTED || status == VpnStatus.ERROR) {
            _stats.value = VpnStats()
        }
    }

    fun updateStats(stats: VpnStats) {
        _stats.value = stats
    }
}
