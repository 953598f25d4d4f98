package com.ixdarix.lumenvpn.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Socket

/**
 * TCP connect ping against a server host:port.
 *
 * TCP servers are measured via a socket connect; UDP-only servers are reported unknown (null).
 * Caps the number of concurrent pings.
 */
class ServerPinger(maxConcurrency: Int = DEFAULT_MAX_CONCURRENCY) {

    /**
     * Semaphore rejects fewer than one permit, so zero or negative becomes 1.
     */
    private val permits = Semaphore(maxConcurrency.coerceAtLeast(1))

    /** Connect to host:port and return elapsed ms, or null on failure/timeout. */
    suspend fun ping(host: String, port: Int, timeoutMs: Int = DEFAULT_TIMEOUT_MS): Int? {
        return permits.withPermit {
            withContext(Dispatchers.IO) {
                try {
                    // Started before the host is resolved, so DNS lookup time is counted;
                    // timeoutMs bounds only the connect.
                    val started = System.nanoTime()
                    Socket().use { socket ->
                        socket.connect(InetSocketAddress(host, port), timeoutMs)
                    }
                    val elapsedMs = ((System.nanoTime() - started) / 1_000_000L).toInt()
                    // A sub-millisecond connect truncates to 0; a success always reports at least
                    // 1.
                    elapsedMs.coerceAtLeast(1)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    suspend fun ping(option: ServerOption, timeoutMs: Int = DEFAULT_TIMEOUT_MS): Int? {
        return when (option.transport) {
            ServerTransport.UDP -> null
            // UNKNOWN is still tried as TCP.
            ServerTransport.TCP, ServerTransport.UNKNOWN ->
                ping(option.host, option.port, timeoutMs)
        }
    }

    suspend fun pingAll(servers: List<ServerOption>): List<ServerOption> = coroutineScope {
        servers.map { server ->
            async {
                // Output keeps input order; permits cap how many connects run at once.
                server.copy(pingMs = ping(server))
            }
        }.awaitAll()
    }

    companion object {
        const val DEFAULT_MAX_CONCURRENCY = 4
        const val DEFAULT_TIMEOUT_MS = 2_500
    }
}
