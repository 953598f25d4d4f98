/*
 * Switches the selection to a local profile by id, or to the IxdaRix profile when the id is null.
 * It runs under the view model's profile lock. It checks the id, stops the VPN, saves the library
 * with the new selection, resets the server state in the UI and reloads the servers. Any exception
 * only shows an error message.
 */
package com.ixdarix.lumenvpn.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

internal class MainViewModelSelectLocalProfileClosure(
    private val profileId: String?,
    private val viewModel: MainViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without a saved token the IxdaRix profile cannot be selected; open IxdaRix instead.
        if (profileId == null && viewModel.session.getToken() == null) {
            viewModel.openIxdaRix()
            return
        }
        // The mutex keeps two switches from interleaving their stop, save and reload steps.
        viewModel.profileMutation.withLock {
            try {
                // An unknown id makes require throw, which skips every later step and lands in the
                // catch.
                profileId?.let { id ->
                    require(viewModel.library.profiles.any { it.id == id })
                }
                viewModel.stopForProfileChange()
                val nextLibrary = viewModel.library.copy(selectedId = profileId)
                viewModel.saveLibrary(nextLibrary)
                // Countries and the selected server are cleared so that nothing from the previous
                // profile shows before loadServers fills them again.
                viewModel._uiState.update {
                    it.copy(
                        corePreference = viewModel.localProfile()?.core ?: viewModel.library.ixdaRixCore,
                        countries = emptyList(),
                        selectedServerKey = null,
                        subscriptionBody = null,
                        activeTab = HomeTab.VPN,
                    )
                }
                viewModel.loadServers()
            } catch (exception: Exception) {
                viewModel._uiState.update { it.copy(error = "Не удалось переключить профиль") }
            }
        }
    }
}
