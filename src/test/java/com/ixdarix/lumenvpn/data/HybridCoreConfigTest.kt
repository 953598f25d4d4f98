/*
 * Checks that HybridCoreConfig.build turns a stored profile body into the config of the chosen
 * core, and that HybridCoreConfig.resolve picks a core or refuses one that cannot run it. Every
 * build goes through the local helper, which hands over the body, the selected server name, the
 * format, the core, the RU bypass flag and the temporary folder, then parses the output with
 * json() and reads single fields with at(). Refusals are checked by the words their exception
 * message holds.
 */
package com.ixdarix.lumenvpn.data

import com.ixdarix.lumenvpn.data.LocalProfileFormat.AMNEZIA_WG
import com.ixdarix.lumenvpn.data.LocalProfileFormat.MIHOMO
import com.ixdarix.lumenvpn.data.LocalProfileFormat.SING_BOX
import com.ixdarix.lumenvpn.data.LocalProfileFormat.XRAY_CONFIG
import com.ixdarix.lumenvpn.data.LocalProfileFormat.XRAY_SUBSCRIPTION
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class HybridCoreConfigTest {
    @get:Rule val folder = TemporaryFolder()
    /**
     * Parsed on first use; JUnit makes a new instance for each test, so each test gets its own
     * parse and its own temporary folder.
     */
    private val subscription by lazy { LocalProfileParser.parse("s", Profiles.links, null).body }

    /**
     * Defaults are the AUTO core, no selected server and RU bypass off; at() yields values as
     * text, numbers and booleans included.
     */
    private fun build(body: String, format: LocalProfileFormat, core: VpnCoreKind = VpnCoreKind.AUTO, selection: String? = null, ruBypass: Boolean = false) =
        HybridCoreConfig.build(body, selection, format, core, ruBypass, folder.root).json()

    @Test
    fun subscriptionServersBuildForXrayOrByConversionForMihomoAndSingBox() {
        val xray = build(subscription, XRAY_SUBSCRIPTION, selection = "Trojan")
        assertEquals(listOf("socks-in", "127.0.0.1", "10808"), listOf("tag", "listen", "port").map { xray.at("inbounds", 0, it) })
        assertEquals("trojan", xray.at("outbounds", 0, "protocol"))
        assertEquals(listOf("proxy", "direct", "block"), (0..2).map { xray.at("outbounds", it, "tag") })

        // Converted for Mihomo, the proxy is renamed lumen-proxy and the password keeps its plus
        // sign.
        val mihomo = build(subscription, XRAY_SUBSCRIPTION, VpnCoreKind.MIHOMO, "Trojan")
        assertEquals("10808", mihomo.at("mixed-port"))
        assertEquals(listOf("lumen-proxy", "trojan", "pa+ss"), listOf("name", "type", "password").map { mihomo.at("proxies", 0, it) })

        // In sing-box the route's final outbound is lumen-proxy, and the REALITY key and the
        // vision flow carry over.
        val singBox = build(subscription, XRAY_SUBSCRIPTION, VpnCoreKind.SING_BOX, "V")
        assertEquals("lumen-proxy", singBox.at("route", "final"))
        assertEquals("K", singBox.at("outbounds", 0, "tls", "reality", "public_key"))
        assertEquals("xtls-rprx-vision", singBox.at("outbounds", 0, "flow"))

        // With AUTO, TUIC comes out in sing-box form (an outbound "type", not "protocol"),
        // matching what resolve picks for it below.
        val tuic = build(subscription, XRAY_SUBSCRIPTION, selection = "TUIC")
        assertEquals(listOf("tuic", "127.0.0.1"), listOf(tuic.at("outbounds", 0, "type"), tuic.at("inbounds", 0, "listen")))

        // A base64 list with one VLESS link, forced to Xray: the REALITY public key lands in
        // realitySettings.password.
        val vless = build(Profiles.b64(Profiles.vless), XRAY_SUBSCRIPTION, VpnCoreKind.XRAY)
        assertEquals("K", vless.at("outbounds", 0, "streamSettings", "realitySettings", "password"))
        assertEquals(Profiles.ID, vless.at("outbounds", 0, "settings", "vnext", 0, "users", 0, "id"))
        assertEquals("Дом1", build(Profiles.urlSafeVless, XRAY_SUBSCRIPTION, VpnCoreKind.XRAY).at("remarks"))
    }

    @Test
    fun fullProfilesKeepTheirCoreAndListenOnlyLocally() {
        val mihomo = build(LocalProfileParser.parse("c", Profiles.clash(), null).body, MIHOMO)
        assertEquals(listOf("10808", "false", "127.0.0.1", "false"), listOf(mihomo.at("mixed-port"), mihomo.at("allow-lan"), mihomo.at("bind-address"), mihomo.at("tun", "enable")))
        assertFalse("port" in mihomo || "external-controller" in mihomo)
        assertTrue(mihomo.at("proxy-providers", "extra", "path").startsWith(folder.root.absolutePath))

        val singBox = build(Profiles.singBox(), SING_BOX)
        assertEquals(listOf("mixed", "tun-in", "127.0.0.1", "10808"), listOf("type", "tag", "listen", "listen_port").map { singBox.at("inbounds", 0, it) })
        assertFalse("experimental" in singBox)

        // Xray keeps its own inbound tag but listens locally on 10808, and its api section goes.
        val xray = build(Profiles.XRAY, XRAY_CONFIG)
        assertEquals(listOf("in", "127.0.0.1", "10808"), listOf("tag", "listen", "port").map { xray.at("inbounds", 0, it) })
        assertFalse("api" in xray)

        // The AmneziaWG config text passes through unchanged, with the SOCKS port beside it.
        val awg = build(Profiles.awg, AMNEZIA_WG)
        assertEquals(Profiles.awg, awg.at("config"))
        assertEquals("10808", awg.at("socksPort"))
    }

    @Test
    fun autoPicksTheCoreOfTheSelectedServerEvenAfterSkippedConfigs() {
        // An entry with an empty remark and no users, put first in the array; the choice by name
        // must still reach the right server.
        val skipped = """{"remarks":"","outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"a","port":1}]}}]}"""
        val body = subscription.replaceFirst("[", "[$skipped,")
        assertEquals(VpnCoreKind.SING_BOX, HybridCoreConfig.resolve(XRAY_SUBSCRIPTION, VpnCoreKind.AUTO, body, "TUIC"))
        assertEquals(VpnCoreKind.XRAY, HybridCoreConfig.resolve(XRAY_SUBSCRIPTION, VpnCoreKind.AUTO, body, "Trojan"))
        // A Hysteria2 link pinning a certificate hash resolves to Mihomo with no server selected.
        val pinned = "hysteria2://a@h.example:443?pinsha256=AB#H"
        assertEquals(VpnCoreKind.MIHOMO, HybridCoreConfig.resolve(XRAY_SUBSCRIPTION, VpnCoreKind.AUTO, UriSubscription.normalize(pinned)))
        assertEquals(VpnCoreKind.AMNEZIA_WG, HybridCoreConfig.resolve(AMNEZIA_WG, VpnCoreKind.AUTO))
    }

    @Test
    fun coreChoicesThatCannotWorkAreRefused() {
        // Gives the message of the thrown exception, or an empty string if it has none.
        fun refused(block: () -> Unit) = assertThrows(Exception::class.java) { block() }.message.orEmpty()
        assertTrue(refused { HybridCoreConfig.resolve(XRAY_SUBSCRIPTION, VpnCoreKind.AMNEZIA_WG) }.contains(".conf"))
        assertTrue(refused { HybridCoreConfig.resolve(MIHOMO, VpnCoreKind.XRAY) }.contains("Mihomo"))
        // TUIC cannot be forced onto Xray, and RU bypass is refused both for a converted Mihomo
        // config and for AmneziaWG.
        assertTrue(refused { build(subscription, XRAY_SUBSCRIPTION, VpnCoreKind.XRAY, "TUIC") }.contains("TUIC"))
        assertTrue(refused { build(subscription, XRAY_SUBSCRIPTION, VpnCoreKind.MIHOMO, "V", ruBypass = true) }.contains("RU bypass"))
        assertTrue(refused { build(Profiles.awg, AMNEZIA_WG, ruBypass = true) }.contains("AllowedIPs"))
        assertTrue(refused { build(subscription, XRAY_SUBSCRIPTION, selection = "missing") }.contains("missing"))
        // Converting an already built Xray config again for Xray fails with some message.
        assertTrue(refused { HybridNodeConverter.convert(build(subscription, XRAY_SUBSCRIPTION, VpnCoreKind.XRAY, "V").toString(), VpnCoreKind.XRAY) }.isNotEmpty())
    }
}
