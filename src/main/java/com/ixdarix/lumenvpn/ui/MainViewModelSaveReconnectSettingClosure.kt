/*
 * Runs a settings write and then sets the UI info message, which also says whether the change
 * takes effect only after a reconnect.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.vpn.VpnStatus
import kotlinx.coroutines.flow.update

internal class MainViewModelSaveReconnectSettingClosure(
    private val block: suspend () -> Unit,
    private val model: MainViewModel
) : suspend () -> Unit {
    override suspend fun invoke() {
        block()
        // Both CONNECTED and CONNECTING choose the reconnect wording. If block throws, no message
        // is set.
        model._uiState.update { it.copy(info = if (model.vpn.status.value == VpnStatus.CONNECTED || model.vpn.status.value == VpnStatus.CONNECTING) "Настройка сохранена и применится после переподключения" else "Настройка сохранена") }
    }
}
