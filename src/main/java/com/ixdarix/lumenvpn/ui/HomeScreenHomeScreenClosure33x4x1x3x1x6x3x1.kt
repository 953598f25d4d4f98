/*
 * Binds one server to the favorite-keys set, the toggle callback and the favorites state, and on
 * each invoke passes them unchanged to toggleFavorite, giving a no-argument handler per server.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.ServerOption

internal class HomeScreenHomeScreenClosure33x4x1x3x1x6x3x1(
    private val server: ServerOption,
    private val favoriteServerKeys: Set<String>,
    private val onToggleFavorite: (ServerOption) -> Unit,
    private val localFavorites: androidx.compose.runtime.MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        toggleFavorite(
            favoriteServerKeys = favoriteServerKeys,
            onToggleFavorite = onToggleFavorite,
            localFavorites = localFavorites,
            server = server,
        )
    }
}
