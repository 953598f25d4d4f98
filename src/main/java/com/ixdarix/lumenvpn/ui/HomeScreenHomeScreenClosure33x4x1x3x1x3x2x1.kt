/*
 * Sort-change callback that gives the picked option to changeSort as its sort argument, along with
 * the captured server sort, its change handler and the local sort state.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.MutableState

internal class HomeScreenHomeScreenClosure33x4x1x3x1x3x2x1(
    private val serverSort: ServerSortOption,
    private val onServerSortChange: (ServerSortOption) -> Unit,
    private val localSort: MutableState<ServerSortOption>,
) : (ServerSortOption) -> Unit {
    override fun invoke(option: ServerSortOption) {
        changeSort(
            serverSort = serverSort,
            onServerSortChange = onServerSortChange,
            localSort = localSort,
            sort = option
        )
    }
}
