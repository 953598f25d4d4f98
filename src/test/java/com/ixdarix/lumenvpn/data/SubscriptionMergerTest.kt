package com.ixdarix.lumenvpn.data

import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class SubscriptionMergerTest {
    private val singBox = """{"outbounds":[
        {"type":"selector","tag":"select","outbounds":["A"]},
        {"type":"vless","tag":"A","server":"a.example","server_port":443},
        {"type":"direct","tag":"direct"}],"route":{"final":"select"}}"""
    private val xray = """[
        {"remarks":"T","outbounds":[{"protocol":"trojan","settings":{"servers":[{"address":"t.example","port":443,"password":"pw"}]},
            "streamSettings":{"network":"ws","security":"tls","tlsSettings":{"serverName":"t.example"},"wsSettings":{"path":"/w"}}}]},
        {"remarks":"A copy","outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"a.example","port":443,"users":[{"id":"u"}]}]},"streamSettings":{}}]},
        {"remarks":"S","outbounds":[{"protocol":"shadowsocks","settings":{"servers":[{"address":"s.example","method":"m","password":"p"}]}}]},
        {"remarks":"X","outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"x.example","port":8443,"users":[{"id":"u"}]}]},"streamSettings":{"network":"xhttp"}}]}]"""

    @Test
    fun xrayNodesMissingFromTheSingBoxConfigAreAddedAndSelectable() {
        val converted = XrayOutboundConverter.convertMissingOutbounds(xray)
        assertEquals(listOf("T", "A copy", "S"), converted.map { it.at("tag") })
        assertEquals("pw", converted[0].at("password"))
        assertEquals("/w", converted[0].at("transport", "path"))
        val merged = SubscriptionMerger.mergeSingboxWithXray(singBox, converted).json()
        assertEquals(listOf("select", "A", "direct", "T", "S"), merged.node("outbounds").jsonArray.map { it.at("tag") })
        assertEquals(listOf("A", "T", "S"), merged.node("outbounds", 0, "outbounds").jsonArray.map { it.at() })
        assertEquals("select", merged.at("route", "final"))
        assertSame(singBox, SubscriptionMerger.mergeSingboxWithXray(singBox, converted.subList(1, 2)))
    }

    @Test
    fun xrayOnlyNodesAreListedButNotConnectable() {
        val shown = XrayOutboundConverter.parseDisplayOnlyServers(xray, setOf("T", "A copy", "S"))
        assertEquals(listOf("x.example" to 8443), shown.map { it.host to it.port })
        assertEquals(false, shown.single().connectable)
    }
}
