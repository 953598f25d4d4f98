/*
 * Checks that LocalProfileParser.parse detects each profile format, names the profile and
 * normalises its body, and that LocalProfileParser.servers lists the servers of each. The servers
 * helper reduces each server to its display name and host. The second test feeds bodies that break
 * a rule and expects IllegalArgumentException, often with words naming the rule in its message.
 */
package com.ixdarix.lumenvpn.data

import com.ixdarix.lumenvpn.data.Profiles.b64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class LocalProfileParserTest {
    private fun servers(profile: LocalVpnProfile) = LocalProfileParser.servers(profile).map { it.displayName to it.host }

    @Test
    fun eachProfileFormatIsDetectedAndListsItsServers() {
        // With no name given, the host of the URL becomes the name; the three links are stored as
        // a JSON array of three.
        val links = LocalProfileParser.parse(null, Profiles.links, "https://sub.example/list")
        assertEquals(LocalProfileFormat.XRAY_SUBSCRIPTION, links.format)
        assertEquals("sub.example", links.name)
        assertEquals("https://sub.example/list", links.url)
        assertEquals(3, Json.parseToJsonElement(links.body).jsonArray.size)
        assertEquals(listOf("V" to "v.example", "Trojan" to "t.example", "TUIC" to "q.example"), servers(links))
        // The third server, the TUIC one, runs over UDP.
        assertEquals(ServerTransport.UDP, LocalProfileParser.servers(links)[2].transport)

        // A single VLESS link is stored base64-encoded.
        val vlessOnly = LocalProfileParser.parse("Mine", Profiles.vless, null)
        assertEquals(Profiles.b64(Profiles.vless), vlessOnly.body)
        assertEquals(listOf("V" to "v.example"), servers(vlessOnly))

        val xray = LocalProfileParser.parse("My Xray", Profiles.XRAY, null)
        assertEquals(LocalProfileFormat.XRAY_CONFIG, xray.format)
        // An Xray config lists one server, named after the profile.
        assertEquals(listOf("My Xray" to "x.example"), servers(xray))

        // A base64 sing-box config is decoded and named sing-box when no name is given.
        val singBox = LocalProfileParser.parse(null, b64(Profiles.singBox()), null)
        assertEquals(LocalProfileFormat.SING_BOX to "sing-box", singBox.format to singBox.name)
        assertEquals(listOf("A" to "a.example", "B" to "b.example"), servers(singBox))

        val clash = LocalProfileParser.parse("Clash", Profiles.clash(), null)
        assertEquals(LocalProfileFormat.MIHOMO, clash.format)
        // The YAML body reads through json(); at parse time the mixed port is still the profile's
        // own 7890.
        assertEquals("7890", clash.body.json().at("mixed-port"))
        assertEquals(listOf("DE ss" to "de.example", "NL trojan" to "nl.example"), servers(clash))
        assertEquals("Shadowsocks", LocalProfileParser.servers(clash)[0].protocolLabel)

        // A leading byte order mark does not stop detection.
        val awg = LocalProfileParser.parse("AWG", "\uFEFF" + Profiles.awg, null)
        assertEquals(LocalProfileFormat.AMNEZIA_WG, awg.format)
        assertEquals(listOf("AWG" to "awg.example"), servers(awg))
        assertEquals(listOf("1.1.1.1", "9.9.9.9"), AmneziaConfig.dnsServers(awg.body))
    }

    @Test
    fun profilesBreakingTheRulesAreRefused() {
        fun refused(body: String) = assertThrows(IllegalArgumentException::class.java) { LocalProfileParser.parse("x", body, null) }
        refused("   ")
        refused("just some words")
        refused(Profiles.vless.replace(":443?", ":0?"))
        // Rules, remote providers and files that cannot be honoured are refused: a process rule, a
        // plain HTTP provider, a sing-box process rule and a local certificate path.
        assertTrue(refused(Profiles.clash(rule = "PROCESS-NAME,com.app,DIRECT")).message!!.contains("HEV"))
        assertTrue(refused(Profiles.clash(providerUrl = "http://p.example/list.yaml")).message!!.contains("HTTPS"))
        assertTrue(refused(Profiles.singBox(rule = """{"process_name":["app"],"outbound":"direct"}""")).message!!.contains("TUN"))
        assertTrue(refused(Profiles.XRAY.replace("\"api\":{}", "\"tls\":{\"certificateFile\":\"/sdcard/c.pem\"}")).message!!.contains("Локальные"))
        // An AmneziaWG endpoint on port 0 and a PostUp hook are refused too.
        refused(Profiles.awg.replace("Endpoint = awg.example:51820", "Endpoint = awg.example:0"))
        refused(Profiles.awg.replace("Jc = 4", "Jc = 4\nPostUp = iptables -F"))
    }
}
