package com.ixdarix.lumenvpn.data

import java.util.Base64

/** Profile texts shared by the profile and core-config tests. */
internal object Profiles {
    const val ID = "11111111-1111-4111-8111-111111111111"
    private const val KEY = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="

    fun b64(text: String): String = Base64.getEncoder().encodeToString(text.toByteArray())

    val vless = "vless://$ID@v.example:443?security=reality&pbk=K&type=tcp&flow=xtls-rprx-vision#V"
    /** The vless link named "Дом1" in URL-safe Base64, which holds a '-' the MIME decoder would skip. */
    val urlSafeVless: String = Base64.getUrlEncoder().encodeToString(vless.replace("#V", "#Дом1").toByteArray())
    val links = listOf(
        vless,
        "trojan://pa%2Bss@t.example:443#Trojan",
        "tuic://$ID:pw@q.example:443#TUIC",
    ).joinToString("\n")

    val awg = """
        [Interface]
        PrivateKey = $KEY
        Address = 10.8.0.2/32
        DNS = 1.1.1.1, 9.9.9.9
        Jc = 4
        # comment

        [Peer]
        PublicKey = $KEY
        AllowedIPs = 0.0.0.0/0, ::/0
        Endpoint = awg.example:51820
    """.trimIndent()

    fun clash(rule: String = "MATCH,PROXY", providerUrl: String = "https://p.example/list.yaml") = """
        mixed-port: 7890
        port: 7891
        allow-lan: true
        external-controller: 0.0.0.0:9090
        proxies:
          - name: "DE ss"
            type: ss
            server: de.example
            port: 8388
            cipher: aes-128-gcm
            password: pw
          - {name: NL trojan, type: trojan, server: nl.example, port: 443, password: pw}
        proxy-groups:
          - {name: PROXY, type: select, proxies: [DE ss, NL trojan]}
        proxy-providers:
          extra: {type: http, url: "$providerUrl", path: ./extra.yaml}
        rules:
          - $rule
    """.trimIndent()

    fun singBox(rule: String = """{"domain":["a.example"],"outbound":"direct"}""") = """
        {"log":{"level":"debug"},"inbounds":[{"type":"tun","tag":"tun-in"}],
         "outbounds":[{"type":"vless","tag":"A","server":"a.example","server_port":443,"uuid":"$ID"},
                      {"type":"trojan","tag":"B","server":"b.example","server_port":443,"password":"p"},
                      {"type":"direct","tag":"direct"}],
         "route":{"rules":[$rule],"final":"A"},"experimental":{"clash_api":{}}}
    """.trimIndent()

    const val XRAY = """{"inbounds":[{"tag":"in","port":1080,"protocol":"socks"}],"api":{},
        "outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"x.example","port":443,"users":[{"id":"$ID"}]}]}},
                     {"protocol":"freedom","tag":"direct"}]}"""
}
