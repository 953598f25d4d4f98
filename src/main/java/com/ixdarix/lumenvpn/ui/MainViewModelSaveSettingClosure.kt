/*
 * Runs a settings write and turns any thrown error into a UI error message that includes the
 * exception's message.
 */
package com.ixdarix.lumenvpn.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class MainViewModelSaveSettingClosure(
    private val block: suspend () -> Unit,
    private val model: MainViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When the write succeeds, the UI state is left unchanged.
        runCatching { block() }.onFailure { error -> model._uiState.update { it.copy(error = "Не удалось сохранить настройку: ${error.message}") } }
    }
}
