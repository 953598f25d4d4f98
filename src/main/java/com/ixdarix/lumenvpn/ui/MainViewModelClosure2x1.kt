/*
 * Mirrors each update download state into the UI state. The update call reapplies the copy if
 * another writer changes the state meanwhile.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.AppUpdateDownloadState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class MainViewModelClosure2x1(private val model: MainViewModel) : FlowCollector<AppUpdateDownloadState> {
    override suspend fun emit(state: AppUpdateDownloadState) {
        model._uiState.update { it.copy(updateDownload = state) }
    }
}
