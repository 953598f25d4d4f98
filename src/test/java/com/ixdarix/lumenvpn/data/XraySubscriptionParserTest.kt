/*
 * Checks XraySubscriptionParser.parseServers on a base64 list of share links and on an Xray JSON
 * config array, reading back each server's tag, host, port and protocol label.
 */
package com.ixdarix.lumenvpn.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class XraySubscriptionParserTest {
    @Test
    fun base64VlessListGivesNamedServersWithLabels() {
        // Covers a bracketed IPv6 host, a percent-encoded name, a path with a bare % and a VMess
        // line that yields no server.
        val links = "vless://id@[2001:db8::1]:8443?type=ws&security=tls#Finland%20%E2%86%92%201\n" +
            "vless://id@de.example:443?security=reality&flow=xtls-rprx-vision&type=tcp#DE\n" +
            "vless://id@p.example:443?type=ws&path=/50%&security=tls#P\n" +
            "vmess://e30=\n"
        val servers = XraySubscriptionParser.parseServers(Profiles.b64(links))
        assertEquals(listOf("Finland → 1", "DE", "P"), servers.map { it.tag })
        // The IPv6 host keeps its brackets.
        assertEquals("[2001:db8::1]" to 8443, servers[0].host to servers[0].port)
        assertEquals(listOf("VLESS TLS WS", "VLESS Reality Vision", "VLESS TLS WS"), servers.map { it.protocolLabel })
        // An empty JSON object gives no servers.
        assertTrue(XraySubscriptionParser.parseServers("{}").isEmpty())
    }

    @Test
    fun xrayConfigWithTheVisionFlowIsLabelledVision() {
        val body = """[{"remarks":"R","outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"r.example","port":443,
            "users":[{"id":"u","flow":"xtls-rprx-vision"}]}]},"streamSettings":{"network":"tcp","security":"reality"}}]}]"""
        // The Vision label comes from the user's flow field.
        assertEquals("VLESS Reality Vision", XraySubscriptionParser.parseServers(body).single().protocolLabel)
    }
}
