/*
 * Each async ping starts as a child of the supplied scope, and the returned list keeps the same
 * order as the input servers.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.ServerOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// Pings all servers concurrently and waits for every result.
internal class MainViewModelPingBatchClosure2(
    private val servers: List<ServerOption>,
    private val model: MainViewModel
) : suspend (CoroutineScope) -> List<ServerOption> {
    /**
     * An empty server list gives an empty result, and any ping that fails makes awaitAll throw.
     */
    override suspend fun invoke(scope: CoroutineScope): List<ServerOption> =
        servers.map { server -> scope.async { model.enricher.pingServer(server) } }.awaitAll()
}
