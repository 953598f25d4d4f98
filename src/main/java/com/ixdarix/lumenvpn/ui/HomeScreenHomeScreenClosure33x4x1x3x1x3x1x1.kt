/*
 * Query-change callback that sends each new query to changeQuery, together with the captured
 * server query, its change handler and the local query state.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.MutableState

internal class HomeScreenHomeScreenClosure33x4x1x3x1x3x1x1(
    private val serverQuery: String,
    private val onServerQueryChange: (String) -> Unit,
    private val localQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(query: String) {
        changeQuery(
            serverQuery = serverQuery,
            onServerQueryChange = onServerQueryChange,
            localQuery = localQuery,
            query = query
        )
    }
}
