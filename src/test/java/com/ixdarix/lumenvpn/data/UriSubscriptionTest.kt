/*
 * Checks UriSubscription: normalize turns share links, plain or base64, into one JSON array of
 * Xray configs, one per link in input order, or returns null for input it leaves alone. Bad links
 * and refused options throw IllegalArgumentException.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Base64

class UriSubscriptionTest {
    private fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())
    private val id = "11111111-1111-4111-8111-111111111111"

    /**
     * One link per scheme form; each index here matches the index into proxies below.
     */
    private val links = listOf(
        "vless://$id@v.example:443?security=reality&sni=s.example&pbk=KEY&sid=ab&type=grpc&serviceName=svc#VLESS%201",
        "vmess://" + b64("""{"add":"m.example","port":"8443","id":"$id","net":"ws","tls":"tls","host":"h.example","path":"/p","ps":"VM"}"""),
        "trojan://pa%2Bss@t.example:443?type=ws&path=%2Fws#Trojan",
        "ss://" + b64("aes-256-gcm:se+cret") + "@s.example:8388#SS",
        "ss://" + b64("chacha20-ietf-poly1305:pw@s2.example:8389") + "#SS2",
        "hysteria2://auth@h.example:8443?sni=x.example&obfs=salamander&obfs-password=o#HY",
        "hy2://auth2@h2.example?insecure=1#HY2",
        "tuic://$id:pw@q.example:443?congestion_control=bbr&alpn=h3#TUIC",
    )

    @Test
    fun shareLinksPlainOrBase64BecomeAnXrayArray() {
        val array = Json.parseToJsonElement(UriSubscription.normalize(links.joinToString("\n"))!!).jsonArray
        // The same links, base64-encoded and joined with CRLF, must give the identical string.
        assertEquals(UriSubscription.normalize(b64(links.joinToString("\r\n"))), array.toString())
        val configs = array.map { it.jsonObject }
        // Remarks come from the percent-decoded fragment; VMess is expected here although its ps
        // field is VM.
        assertEquals(listOf("VLESS 1", "VMess", "Trojan", "SS", "SS2", "HY", "HY2", "TUIC"), configs.map { it.at("remarks") })
        val proxies = configs.map { it["outbounds"]!!.jsonArray.single().jsonObject }
        assertTrue(proxies.all { it.at("tag") == "proxy" })
        // ss maps to shadowsocks, and hysteria2 and the hy2 alias both map to hysteria.
        assertEquals(listOf("vless", "vmess", "trojan", "shadowsocks", "shadowsocks", "hysteria", "hysteria", "tuic"), proxies.map { it.at("protocol") })
        assertEquals("svc", proxies[0].at("streamSettings", "grpcSettings", "serviceName"))
        assertEquals(id, proxies[1].at("settings", "vnext", 0, "users", 0, "id"))
        assertEquals("h.example", proxies[1].at("streamSettings", "tlsSettings", "serverName"))
        assertEquals("/p", proxies[1].at("streamSettings", "wsSettings", "path"))
        // %2B decodes to +, and a Trojan link without a security parameter is still expected to
        // use tls.
        assertEquals("pa+ss", proxies[2].at("settings", "servers", 0, "password"))
        assertEquals("tls", proxies[2].at("streamSettings", "security"))
        // This + comes from base64-decoded text, so it must not turn into a space.
        assertEquals("se+cret", proxies[3].at("settings", "servers", 0, "password"))
        assertEquals("chacha20-ietf-poly1305", proxies[4].at("settings", "servers", 0, "method"))
        // Host and port come from inside the encoded body; at returns text, hence toInt.
        assertEquals(8389, proxies[4].at("settings", "servers", 0, "port").toInt())
        // The salamander obfs password lands in a UDP mask under finalmask.
        assertEquals("o", proxies[5].at("streamSettings", "finalmask", "udp", 0, "settings", "password"))
        assertEquals("auth2", proxies[6].at("streamSettings", "hysteriaSettings", "auth"))
        // insecure=1 becomes allowInsecure true; this hy2 link has no port.
        assertEquals("true", proxies[6].at("streamSettings", "tlsSettings", "allowInsecure"))
        assertEquals("bbr", proxies[7].at("settings", "congestion_control"))
    }

    @Test
    fun onlyVlessOrJsonInputIsLeftAsIs() {
        // A pure VLESS list, an empty JSON array and plain text all give null.
        assertNull(UriSubscription.normalize(links[0] + "\n" + links[0]))
        assertNull(UriSubscription.normalize("[]"))
        assertNull(UriSubscription.normalize("not a subscription"))
    }

    @Test
    fun badLinkNamesItsNodeAndUnknownOptionsAreRefused() {
        val error = assertThrows(IllegalArgumentException::class.java) {
            // Port 99999 is out of range, and the message names the link by its one-based
            // position.
            UriSubscription.normalize(links[2] + "\ntrojan://p@t.example:99999#bad")
        }
        assertTrue(error.message!!.startsWith("Не удалось разобрать узел 2."))
        // Port hopping, any obfs other than salamander and a non-UUID TUIC user are each refused.
        assertThrows(IllegalArgumentException::class.java) { UriSubscription.parse("hy2://a@h.example:443?mport=1000-2000") }
        assertThrows(IllegalArgumentException::class.java) { UriSubscription.parse("hy2://a@h.example:443?obfs=other&obfs-password=x") }
        assertThrows(IllegalArgumentException::class.java) { UriSubscription.parse("tuic://not-a-uuid:pw@q.example:443") }
    }
}
