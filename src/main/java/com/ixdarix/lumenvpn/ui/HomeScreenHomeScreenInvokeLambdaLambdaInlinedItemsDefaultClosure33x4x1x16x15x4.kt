/*
 * Renders one row of the server list for the item at the given index. It works out whether that
 * item is selected, recommended and a favorite, builds its select and favorite-toggle handlers,
 * and passes everything to ServerCard. The handlers also get the two MutableState objects, so they
 * can update the recent and favorite key lists.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.ixdarix.lumenvpn.data.ServerOption

class HomeScreenHomeScreenInvokeLambdaLambdaInlinedItemsDefaultClosure33x4x1x16x15x4(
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
    private val localRecentDelegate: MutableState<List<String>>,
    private val localFavoritesDelegate: MutableState<Set<String>>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the bounds of items throws IndexOutOfBoundsException.
        val item = items[index]
        // Prefer matching by the full server key; fall back to the tag when no key is selected.
        val selected = if (selectedServerKey != null) selectedServerKey == serverUiKey(item) else (item.tag == selectedServerTag)
        val isRecommended = serverUiKey(item) == recommendedKey
        // The favorite flag comes from favorites, but the toggle handler below is given
        // favoriteServerKeys.
        val isFavorite = favorites.contains(serverUiKey(item))
        // Click handlers are kept across recompositions until their inputs change.
        val selectAction = remember(recentServerKeys, onSelectServerOption, onSelectServer, item) {
            HomeScreenHomeScreenClosure33x4x1x3x1x6x2x1(
                item,
                recentServerKeys,
                onSelectServerOption,
                onSelectServer,
                localRecentDelegate
            )
        }
        // The handler is rebuilt only when one of these three keys changes. localFavoritesDelegate
        // is captured but is not a key.
        val toggleAction = remember(favoriteServerKeys, onToggleFavorite, item) {
            HomeScreenHomeScreenClosure33x4x1x3x1x6x3x1(
                item,
                favoriteServerKeys,
                onToggleFavorite,
                localFavoritesDelegate
            )
        }
        // Arguments are positional: selected, recommended, favorite and pinging, then the select
        // and toggle handlers.
        ServerCard(
            item,
            selected,
            isRecommended,
            isFavorite,
            isPinging,
            selectAction,
            toggleAction
        )
    }
}
