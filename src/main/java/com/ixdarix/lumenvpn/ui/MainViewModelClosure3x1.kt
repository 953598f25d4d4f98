/*
 * Publishes each VPN stats emission into the UI state as its connectionStats field.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.vpn.VpnStats
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class MainViewModelClosure3x1(private val model: MainViewModel) : FlowCollector<VpnStats> {
    override suspend fun emit(stats: VpnStats) {
        // with(model) puts the view model in scope so that toUi can be called on the stats.
        model._uiState.update { it.copy(connectionStats = with(model) { stats.toUi() }) }
    }
}
