/*
 * Binds one server to the recent-keys list, both selection callbacks and the recent-keys state,
 * and on each invoke passes all of them to selectServer. The result is a no-argument function that
 * can serve as that server's click handler.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.ServerOption

internal class HomeScreenHomeScreenClosure33x4x1x3x1x6x2x1(
    private val server: ServerOption,
    private val recentServerKeys: List<String>,
    private val onSelectServerOption: (ServerOption) -> Unit,
    private val onSelectServer: (String) -> Unit,
    private val localRecent: androidx.compose.runtime.MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        selectServer(
            recentServerKeys = recentServerKeys,
            onSelectServerOption = onSelectServerOption,
            onSelectServer = onSelectServer,
            localRecent = localRecent,
            server = server,
        )
    }
}
