/*
 * Suspend body that loads and returns the local profile library from the view model's local
 * profile store.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import kotlinx.coroutines.CoroutineScope

internal class MainViewModelClosure5x1(private val model: MainViewModel) : suspend (CoroutineScope) -> LocalProfileLibrary {
    override suspend fun invoke(scope: CoroutineScope): LocalProfileLibrary = model.localProfilesStore.load()
}
