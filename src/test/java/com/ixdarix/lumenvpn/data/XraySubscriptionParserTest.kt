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
        val links = "vless://id@[2001:db8::1]:8443?type=ws&security=tls#Finland%20%E2%86%92%201\n" +
            "vless://id@de.example:443?security=reality&flow=xtls-rprx-vision&type=tcp#DE\n" +
            "vmess://e30=\n"
        val servers = XraySubscriptionParser.parseServers(Profiles.b64(links))
        assertEquals(listOf("Finland → 1", "DE"), servers.map { it.tag })
        assertEquals("[2001:db8::1]" to 8443, servers[0].host to servers[0].port)
        assertEquals(listOf("VLESS TLS WS", "VLESS Reality Vision"), servers.map { it.protocolLabel })
        assertTrue(XraySubscriptionParser.parseServers("{}").isEmpty())
    }
}
