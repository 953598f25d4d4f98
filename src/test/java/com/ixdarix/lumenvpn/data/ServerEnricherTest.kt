package com.ixdarix.lumenvpn.data

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServerEnricherTest {
    companion object {
        @BeforeClass @JvmStatic fun standIn() = StandIn.start()
    }

    private val enricher = ServerEnricher()

    /** The stand-in's nodes, read from the account's subscription body. */
    private fun nodes(): List<ServerOption> = runBlocking {
        val (_, auth) = StandIn.newAccount()
        val body = SubscriptionFetcher("c".repeat(32)).fetchConfigBody(ApiClient.api.subscription(auth).subscriptionUrl)
        Json.parseToJsonElement(body).jsonArray.map { config ->
            val vnext = config.jsonObject["outbounds"]!!.jsonArray[0].jsonObject["settings"]!!.jsonObject["vnext"]!!.jsonArray[0].jsonObject
            ServerOption(
                tag = config.jsonObject["remarks"]!!.jsonPrimitive.content,
                host = vnext["address"]!!.jsonPrimitive.content,
                port = vnext["port"]!!.jsonPrimitive.int,
                protocolLabel = "VLESS",
            )
        }
    }

    @Test
    fun pingsNodesOverTcp() = runBlocking {
        val nodes = nodes()
        ServerPinger().pingAll(nodes).forEach { assertNotNull(it.tag, it.pingMs) }
        val node = nodes.first()
        assertNotNull(enricher.pingServer(node).pingMs)
        // UDP servers are not TCP-pinged; a closed port gives no ping.
        assertNull(enricher.pingServer(node.copy(protocolLabel = "Hysteria2", transport = ServerTransport.UDP)).pingMs)
        val closed = java.net.ServerSocket(0).use { it.localPort }
        assertNull(ServerPinger().ping("127.0.0.1", closed))
    }

    @Test
    fun resolvesCountryOfPublicAddress() = runBlocking {
        val servers = listOf(
            ServerOption(tag = "", host = "198.51.100.7", port = 443, protocolLabel = "VLESS"),
            ServerOption(tag = "", host = "203.0.113.9", port = 443, protocolLabel = "VLESS", serverId = "fi"),
        )
        val enriched = enricher.enrichGeo(servers)
        assertEquals(listOf("DE", "FI"), enriched.map { it.countryCode })
        assertEquals(CountryInfo.flagEmoji("DE"), enriched[0].flag)
        val groups = enricher.groupByCountry(enriched.mapIndexed { i, s -> s.copy(pingMs = 50 - i) })
        assertEquals(listOf("FI", "DE"), groups.map { it.countryCode })
    }

    @Test
    fun unknownCountryForPrivateOrUnlistedAddress() = runBlocking {
        val geo = ServerGeoResolver()
        assertEquals("XX", geo.resolve("nl-1.nodes.example").countryCode)
        assertEquals("XX", geo.resolve("100.64.0.1").countryCode)
        assertEquals("NL", geo.resolve("100.64.0.2", "NL Amsterdam").countryCode)
    }
}
