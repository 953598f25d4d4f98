package com.ixdarix.lumenvpn.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Base64

class ServerParserTest {
    private val singBox = """{"outbounds":[
        {"type":"selector","tag":"select","outbounds":["Germany 1","NL hy"]},
        {"type":"vless","tag":"Germany 1","server":"de.example","server_port":8443,"flow":"xtls-rprx-vision",
         "tls":{"enabled":true,"reality":{"enabled":true}}},
        {"type":"hy2","tag":"NL hy","server":"nl.example","server_ports":["2000:3000"]},
        {"type":"vless","tag":"X","server":"x.example","transport":{"type":"xhttp"}},
        {"type":"trojan","tag":"test-1","server":"t.example"},
        {"type":"direct","tag":"direct"}]}"""

    @Test
    fun singBoxJsonPlainAndBase64GiveTheSameServers() {
        val plain = ServerParser.parseServers(singBox)
        assertEquals(listOf("Germany 1", "NL hy", "X"), plain.map { it.selectionKey })
        assertEquals("VLESS Reality Vision", plain[0].protocolLabel)
        assertEquals(8443, plain[0].port)
        assertEquals("Hysteria2", plain[1].protocolLabel)
        assertEquals(ServerTransport.UDP, plain[1].transport)
        assertEquals(443, plain[1].port)
        assertEquals(false, plain[2].connectable)
        assertTrue(plain[2].unsupportedReason!!.contains("XHTTP"))
        val encoded = Base64.getEncoder().encodeToString(singBox.toByteArray())
        assertEquals(plain, ServerParser.parseServers(encoded))
    }

    @Test
    fun xrayArraySkipsUnusableConfigsAndKeysDuplicateNames() {
        val body = """[
            {"remarks":"","outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"a","port":1}]}}]},
            {"remarks":"Same","outbounds":[{"protocol":"freedom"},{"protocol":"trojan","settings":{"servers":[{"address":"t1","port":443}]}}]},
            {"remarks":"Same","outbounds":[{"protocol":"shadowsocks","settings":{"servers":[{"address":"s1","port":8388}]}}]}]"""
        val servers = ServerParser.parseServers(body)
        assertEquals(listOf("t1", "s1"), servers.map { it.host })
        assertTrue(servers.all { it.selectionKey == "nl:" + it.serverId && it.serverId.length == 24 })
        assertEquals(1, ServerIdentity.findSelectionIndex(servers, servers[1].serverId))
        assertEquals(-1, ServerIdentity.findSelectionIndex(servers, "Same"))
        assertEquals(0, ServerIdentity.findSelectionIndex(servers, null))
    }

    @Test
    fun base64VlessListReadsParamsNameAndIpv6Host() {
        val links = "vless://11111111-1111-4111-8111-111111111111@[2001:db8::1]:443?security=tls&type=ws#%D0%9D%D0%9B%201\n" +
            "vless://11111111-1111-4111-8111-111111111111@de.example:443?security=reality&type=tcp&flow=xtls-rprx-vision#DE\n" +
            "trojan://p@t.example:443#T"
        val servers = ServerParser.parseServers(Base64.getEncoder().encodeToString(links.toByteArray()))
        assertEquals(listOf("НЛ 1", "DE"), servers.map { it.displayName })
        assertEquals("[2001:db8::1]", servers[0].host)
        assertEquals("VLESS TLS WS", servers[0].protocolLabel)
        assertEquals("VLESS Reality Vision", servers[1].protocolLabel)
        assertEquals(listOf("Дом1"), ServerParser.parseServers(Profiles.urlSafeVless).map { it.displayName })
    }

    @Test
    fun harmlessMistakesGiveNoServers() {
        assertEquals(emptyList<ServerOption>(), ServerParser.parseServers("  "))
        assertNull(ServerParser.vlessUriToServer("vless://id@host:99999#bad"))
        assertNull(ServerParser.vlessUriToServer("vless://id@host:443#localhost"))
    }

    @Test
    fun parseGroupsByGuessedCountryWithItsCodeAndFlag() {
        val groups = ServerParser.parse(singBox)
        assertEquals(listOf("DE", "NL", "XX"), groups.sortedBy { it.countryCode }.map { it.countryCode })
        val germany = groups.single { it.countryCode == "DE" }
        assertEquals("Германия", germany.country)
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA", germany.flag)
    }
}
