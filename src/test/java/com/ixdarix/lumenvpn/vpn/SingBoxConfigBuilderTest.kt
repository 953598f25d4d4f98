package com.ixdarix.lumenvpn.vpn

import com.ixdarix.lumenvpn.data.Profiles
import com.ixdarix.lumenvpn.data.ServerParser
import com.ixdarix.lumenvpn.data.at
import com.ixdarix.lumenvpn.data.json
import com.ixdarix.lumenvpn.data.node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SingBoxConfigBuilderTest {
    /**
     * Two outbounds share the tag dup, so only the selection key from ServerParser tells them
     * apart; the third outbound uses an xhttp transport.
     */
    private val body = """{"outbounds":[
        {"type":"trojan","tag":"dup","server":"one.example","port":443,"password":"p","domain_strategy":"ipv4_only"},
        {"type":"hysteria2","tag":"dup","server":"two.example","server_port":443,"password":"p","tls":{"enabled":true,"alpn":["h3"],"utls":{"enabled":true}}},
        {"type":"vless","tag":"xh","server":"x.example","transport":{"type":"xhttp"}}]}"""

    @Test
    fun selectedOutboundRunsBehindALocalMixedInbound() {
        val second = ServerParser.parseServers(body)[1]
        val config = SingBoxConfigBuilder.buildRunnableConfig(body, second.selectionKey).json()
        assertEquals("two.example", config.at("outbounds", 0, "server"))
        assertEquals("dup", config.at("route", "final"))
        // The hysteria2 outbound gains up and down speeds of 100, which the test compares as text.
        assertEquals(listOf("100", "100"), listOf(config.at("outbounds", 0, "up_mbps"), config.at("outbounds", 0, "down_mbps")))
        assertEquals(false, "utls" in config.node("outbounds", 0, "tls").toString())
        assertEquals(listOf("127.0.0.1", "10808"), listOf(config.at("inbounds", 0, "listen"), config.at("inbounds", 0, "listen_port")))
        // With no selection the first outbound runs, with its port moved to server_port and its
        // domain_strategy dropped.
        val first = SingBoxConfigBuilder.buildRunnableConfig(body, null).json()
        assertEquals(listOf("443", false), listOf(first.at("outbounds", 0, "server_port"), "domain_strategy" in first.node("outbounds", 0).toString()))
        // Selecting the xhttp outbound throws an IllegalStateException whose message starts with
        // XHTTP.
        assertEquals("XHTTP", assertThrows(IllegalStateException::class.java) { SingBoxConfigBuilder.buildRunnableConfig(body, "xh") }.message!!.substring(0, 5))
    }

    @Test
    fun base64LinksGiveTheirVlessServersOnly() {
        val links = "vmess://e30=\ntrojan://p@t.example:443#T\nvless://id@v.example?security=tls#V\n"
        val config = SingBoxConfigBuilder.buildFromBase64IfNeeded(Profiles.b64(links), null)!!.json()
        // Only the vless link gives an outbound; the link has no port, so the expected 443 is the
        // default, and the tag comes from the link's fragment.
        assertEquals(listOf("V", "v.example", "443"), listOf("tag", "server", "server_port").map { config.at("outbounds", 0, it) })
    }
}
