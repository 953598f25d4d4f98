/*
 * Renders the connection panel as a lazy list item. Each captured VPN state value and both the
 * connect and disconnect callbacks go to ConnectionPanel unchanged. An instance holds one snapshot
 * of these values, so fresh state needs a new instance.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.vpn.VpnStatus

internal class HomeScreenHomeScreenClosure33x4x1x2x1x1x2(
    private val vpnStatus: VpnStatus,
    private val vpnError: String?,
    private val isConnected: Boolean,
    private val isConnecting: Boolean,
    private val selectedServer: ServerOption?,
    private val connectionStats: ConnectionStatsUi,
    private val onConnect: () -> Unit,
    private val onDisconnect: () -> Unit
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // isConnected and isConnecting are passed separately from vpnStatus rather than derived
        // here.
        ConnectionPanel(
            vpnStatus = vpnStatus,
            vpnError = vpnError,
            isConnected = isConnected,
            isConnecting = isConnecting,
            selectedServer = selectedServer,
            connectionStats = connectionStats,
            onConnect = onConnect,
            onDisconnect = onDisconnect
        )
    }
}
