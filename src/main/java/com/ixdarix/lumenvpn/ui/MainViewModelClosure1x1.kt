/*
 * Copies each emitted settings value into the view model's UI state, replacing only the settings
 * field and keeping the rest.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.VpnUserSettings
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class MainViewModelClosure1x1(private val model: MainViewModel) : FlowCollector<VpnUserSettings> {
    override suspend fun emit(settings: VpnUserSettings) {
        model._uiState.update { it.copy(settings = settings) }
    }
}
