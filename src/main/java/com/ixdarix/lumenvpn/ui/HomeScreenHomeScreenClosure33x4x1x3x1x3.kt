/*
 * Renders the server search, sort and filter controls as one lazy-list item by feeding
 * ServerControls the current query, sort and filter, the visible and total server counts, and
 * whether a best server can be offered. Each change handler is built inside remember, keyed on the
 * values it captures, so the same handler object is reused across recompositions until one of
 * those keys changes. The best-server handler prefers onSelectBestServer and otherwise routes
 * calculatedBest through selectServer along with the recent-keys state.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.ixdarix.lumenvpn.data.ServerOption

/**
 * Implements a composable function of LazyItemScope, so an instance can be passed wherever lazy
 * item content is expected; invoke never reads the scope argument.
 */
internal class HomeScreenHomeScreenClosure33x4x1x3x1x3(
    private val currentQuery: String,
    private val currentSort: ServerSortOption,
    private val currentFilter: ServerListFilter,
    private val isPinging: Boolean,
    private val visibleServers: List<ServerOption>,
    private val allServers: List<ServerOption>,
    private val calculatedBest: ServerOption?,
    private val serverQuery: String,
    private val localQuery: androidx.compose.runtime.MutableState<String>,
    private val onServerQueryChange: (String) -> Unit,
    private val serverSort: ServerSortOption,
    private val localSort: androidx.compose.runtime.MutableState<ServerSortOption>,
    private val onServerSortChange: (ServerSortOption) -> Unit,
    private val serverFilter: ServerListFilter,
    private val localFilter: androidx.compose.runtime.MutableState<ServerListFilter>,
    private val onServerFilterChange: (ServerListFilter) -> Unit,
    private val onReloadServers: () -> Unit,
    private val onSelectBestServer: (() -> Unit)?,
    private val recentServerKeys: List<String>,
    private val onSelectServerOption: (ServerOption) -> Unit,
    private val onSelectServer: (String) -> Unit,
    private val localRecent: androidx.compose.runtime.MutableState<List<String>>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // hasBestServer is false while a ping runs, even when a best server exists: calculatedBest
        // non-null with isPinging true gives false. The counts are plain list sizes, so an empty
        // list shows 0.
        ServerControls(
            currentQuery = currentQuery,
            currentSort = currentSort,
            currentFilter = currentFilter,
            isPinging = isPinging,
            visibleServersCount = visibleServers.size,
            totalServersCount = allServers.size,
            hasBestServer = calculatedBest != null && !isPinging,
            onQueryChange = remember(serverQuery, localQuery, onServerQueryChange) { HomeScreenHomeScreenClosure33x4x1x3x1x3x1x1(serverQuery, onServerQueryChange, localQuery) },
            onSortChange = remember(serverSort, localSort, onServerSortChange) { HomeScreenHomeScreenClosure33x4x1x3x1x3x2x1(serverSort, onServerSortChange, localSort) },
            onFilterChange = remember(serverFilter, localFilter, onServerFilterChange) { HomeScreenHomeScreenClosure33x4x1x3x1x3x3x1(serverFilter, onServerFilterChange, localFilter) },
            onReloadServers = onReloadServers,
            onSelectBestServer = remember(onSelectBestServer, calculatedBest, recentServerKeys, onSelectServerOption, onSelectServer, localRecent) {
                {
                    // Without an explicit handler, select the calculated best server directly.
                    if (onSelectBestServer != null) {
                        // onSelectBestServer is a constructor val, so the null check above lets it
                        // be called here without a safe call.
                        onSelectBestServer.invoke()
                    } else if (calculatedBest != null) {
                        // Reached only when no explicit handler was given and calculatedBest is
                        // non-null; if both are null, tapping does nothing.
                        selectServer(
                            recentServerKeys = recentServerKeys,
                            onSelectServerOption = onSelectServerOption,
                            onSelectServer = onSelectServer,
                            localRecent = localRecent,
                            server = calculatedBest,
                        )
                    }
                }
            },
        )
    }
}
