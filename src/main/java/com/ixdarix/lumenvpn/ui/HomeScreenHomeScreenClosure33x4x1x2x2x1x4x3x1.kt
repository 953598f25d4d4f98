/*
 * Favorite-toggle callback for one server row. It captures the server, the current favorite keys,
 * the toggle handler and the local favorites state, and passes them to toggleFavorite each time it
 * is invoked.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.MutableState
import com.ixdarix.lumenvpn.data.ServerOption

internal class HomeScreenHomeScreenClosure33x4x1x2x2x1x4x3x1(
    private val server: ServerOption,
    private val favoriteServerKeys: Set<String>,
    private val onToggleFavorite: (ServerOption) -> Unit,
    private val localFavorites: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        toggleFavorite(
            favoriteServerKeys = favoriteServerKeys,
            onToggleFavorite = onToggleFavorite,
            localFavorites = localFavorites,
            server = server
        )
    }
}
