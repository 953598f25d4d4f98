/*
 * Adapts the server search field's text callback: each new string goes to changeQuery with the
 * captured query, callback and shared local query state.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.MutableState

internal class HomeScreenHomeScreenClosure33x4x1x2x2x1x1x1x1(
    private val serverQuery: String,
    private val onServerQueryChange: (String) -> Unit,
    private val localQuery: MutableState<String>
) : (String) -> Unit {

    override fun invoke(p0: String) {
        changeQuery(serverQuery, onServerQueryChange, localQuery, p0)
    }
}
