/*
 * Filter-change callback that forwards the chosen filter to changeFilter with the captured server
 * filter, its change handler and the local filter state, matching FilterChangeCallback argument
 * for argument.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.MutableState

internal class HomeScreenHomeScreenClosure33x4x1x3x1x3x3x1(
    private val serverFilter: ServerListFilter,
    private val onServerFilterChange: (ServerListFilter) -> Unit,
    private val localFilter: MutableState<ServerListFilter>,
) : (ServerListFilter) -> Unit {
    override fun invoke(filter: ServerListFilter) {
        changeFilter(
            serverFilter = serverFilter,
            onServerFilterChange = onServerFilterChange,
            localFilter = localFilter,
            filter = filter
        )
    }
}
