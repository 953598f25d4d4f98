/*
 * Renders the server controls as one lazy-list item. It feeds them the current query, sort, filter
 * and server counts, and wires each change event to a callback object that carries its own
 * captured values. The best-server action is memoized with remember and uses selectServer when no
 * dedicated handler is supplied.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.ixdarix.lumenvpn.data.ServerOption

/**
 * Every value the item needs is held as a constructor field. The MutableState fields are
 * references, so a write through any of them is seen by everything else that holds the same state.
 */
internal class HomeScreenHomeScreenClosure33x4x1x2x2x1x1(
    private val currentQuery: String,
    private val currentSort: ServerSortOption,
    private val currentFilter: ServerListFilter,
    private val isPinging: Boolean,
    private val visibleServers: List<ServerOption>,
    private val allServers: List<ServerOption>,
    private val calculatedBest: ServerOption?,
    private val serverQuery: String,
    private val localQuery: MutableState<String>,
    private val onServerQueryChange: (String) -> Unit,
    private val serverSort: ServerSortOption,
    private val localSort: MutableState<ServerSortOption>,
    private val onServerSortChange: (ServerSortOption) -> Unit,
    private val serverFilter: ServerListFilter,
    private val localFilter: MutableState<ServerListFilter>,
    private val onServerFilterChange: (ServerListFilter) -> Unit,
    private val onReloadServers: () -> Unit,
    private val onSelectBestServer: (() -> Unit)?,
    private val recentServerKeys: List<String>,
    private val onSelectServerOption: (ServerOption) -> Unit,
    private val onSelectServer: (String) -> Unit,
    private val localRecent: MutableState<List<String>>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // hasBestServer is true only when a best server exists and no ping is running; for
        // example, a calculated best server with isPinging true gives false. The counts are plain
        // list sizes, so showing 3 of 10 servers passes 3 and 10.
        ServerControls(
            currentQuery = currentQuery,
            currentSort = currentSort,
            currentFilter = currentFilter,
            isPinging = isPinging,
            visibleServersCount = visibleServers.size,
            totalServersCount = allServers.size,
            hasBestServer = (calculatedBest != null) && (!isPinging),
            onQueryChange = HomeScreenHomeScreenClosure33x4x1x2x2x1x1x1x1(serverQuery, onServerQueryChange, localQuery),
            onSortChange = SortChangeCallback(serverSort, onServerSortChange, localSort),
            onFilterChange = FilterChangeCallback(serverFilter, onServerFilterChange, localFilter),
            onReloadServers = onReloadServers,
            onSelectBestServer = remember(onSelectBestServer, calculatedBest, recentServerKeys, onSelectServerOption, onSelectServer, localRecent) {
                {
                    // Without a dedicated handler, select the calculated best server directly
                    if (onSelectBestServer != null) {
                        // A supplied handler takes precedence, and calculatedBest is then not used
                        // by this lambda.
                        onSelectBestServer()
                    } else if (calculatedBest != null) {
                        // This branch runs only when no handler was given and a best server
                        // exists; if both are null the click does nothing. Every value the lambda
                        // reads is a remember key, so a new lambda is built whenever any of them
                        // changes rather than keeping old captures.
                        selectServer(
                            recentServerKeys,
                            onSelectServerOption,
                            onSelectServer,
                            localRecent,
                            calculatedBest
                        )
                    }
                }
            }
        )
    }
}
