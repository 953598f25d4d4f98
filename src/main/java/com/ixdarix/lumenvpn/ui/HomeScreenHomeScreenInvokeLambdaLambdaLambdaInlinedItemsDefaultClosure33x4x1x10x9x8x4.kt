/*
 * Renders one ServerCard for the server at the given index of items and decides whether it is
 * selected, recommended or a favorite from the captured keys and sets. Selection compares
 * serverUiKey with selectedServerKey when that key is non-null, and compares the server tag with
 * selectedServerTag only when the key is null. The select and favorite handlers are kept with
 * remember, so each is rebuilt only when its keyed callbacks, key collections or server change.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.ixdarix.lumenvpn.data.ServerOption

class HomeScreenHomeScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure33x4x1x10x9x8x4(
    private val items: List<ServerOption>,
    private val selectedServerKey: String?,
    private val selectedServerTag: String?,
    private val recommendedKey: String?,
    private val favorites: Set<String>,
    private val isPinging: Boolean,
    private val recentServerKeys: List<String>,
    private val onSelectServerOption: (ServerOption) -> Unit,
    private val onSelectServer: (String) -> Unit,
    private val favoriteServerKeys: Set<String>,
    private val onToggleFavorite: (ServerOption) -> Unit,
    private val localRecent: androidx.compose.runtime.MutableState<List<String>>,
    private val localFavorites: androidx.compose.runtime.MutableState<Set<String>>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // With selectedServerKey "a", a card is selected only when serverUiKey(server) is "a",
        // whatever the tags say. isFavorite reads favorites, while the toggle handler below
        // receives favoriteServerKeys.
        items[index]
            .let { server ->
                ServerCard(
                    server = server,
                    isSelected = selectedServerKey?.let { it == serverUiKey(server) }
                        ?: (server.tag == selectedServerTag),
                    isRecommended = serverUiKey(server) == recommendedKey,
                    isFavorite = serverUiKey(server) in favorites,
                    latencyPingOngoing = isPinging,
                    onSelect = remember(recentServerKeys, onSelectServerOption, onSelectServer, server) {
                        // localRecent is not among the remember keys, so a new state object alone
                        // leaves this handler unchanged.
                        HomeScreenHomeScreenClosure33x4x1x2x2x1x4x2x1(server, recentServerKeys, onSelectServerOption, onSelectServer, localRecent)
                    },
                    onToggleFavorite = remember(favoriteServerKeys, onToggleFavorite, server) {
                        // localFavorites is not a remember key either, so only favoriteServerKeys,
                        // onToggleFavorite or server rebuild this handler.
                        HomeScreenHomeScreenClosure33x4x1x2x2x1x4x3x1(server, favoriteServerKeys, onToggleFavorite, localFavorites)
                    },
                )
            }
    }
}
