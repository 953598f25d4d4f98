package com.ixdarix.lumenvpn.data

import com.ixdarix.lumenvpn.vpn.XrayConfigBuilder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** Converts the Xray "proxy" outbound into a Mihomo or sing-box configuration. */
object HybridNodeConverter {
    /**
     * Precondition: core is MIHOMO or SING_BOX, else require throws IllegalArgumentException. A
     * missing outbounds array fails with a NullPointerException from !!, and an array with no
     * "proxy" tag fails with NoSuchElementException from first.
     */
    fun convert(xray: String, core: VpnCoreKind): String {
        require(core in setOf(VpnCoreKind.MIHOMO, VpnCoreKind.SING_BOX)) { "Это ядро требует родной профиль, а не конвертацию узла" }
        // Only the first outbound tagged "proxy" is converted; all other outbounds are dropped.
        val proxy = Json.parseToJsonElement(xray).jsonObject["outbounds"]!!.jsonArray.first { it.jsonObject["tag"]?.jsonPrimitive?.content == "proxy" }.jsonObject
        // Returns the primitive's content or the default; a non-primitive value under the key
        // throws from jsonPrimitive instead of falling back.
        fun text(obj: JsonObject, key: String, default: String = "") = obj[key]?.jsonPrimitive?.content ?: default
        val protocol = text(proxy, "protocol")
        // An absent or non-object streamSettings becomes empty, so the defaults below apply:
        // network "tcp", security "none".
        val stream = proxy["streamSettings"] as? JsonObject ?: JsonObject(emptyMap())
        // QUIC protocols branch off before the finalmask check, because quic accepts one form of
        // mask itself.
        if (protocol in setOf("hysteria", "hysteria2", "tuic")) return quic(proxy, stream, core)
        if (stream["finalmask"] != null) throw IllegalArgumentException("Маскировка/заголовки требуют Xray или родного профиля")
        val tcpHeader = stream["tcpSettings"]?.jsonObject?.get("header")?.jsonObject?.get("type")?.jsonPrimitive?.content
        // Only a missing header type or "none" passes; for example, an "http" header is rejected.
        if (tcpHeader !in setOf(null, "none")) throw IllegalArgumentException("Маскировка/заголовки требуют Xray или родного профиля")
        val network = text(stream, "network", "tcp")
        // "raw" is accepted like "tcp"; neither adds transport keys, since only ws and grpc are
        // mapped below.
        if (network !in setOf("tcp", "raw", "ws", "grpc") || text(stream, "security", "none") !in setOf("none", "tls", "reality")) throw IllegalArgumentException("Этот транспорт требует Xray")
        val settings = proxy["settings"]!!.jsonObject
        if (protocol !in setOf("vless", "vmess", "trojan", "shadowsocks")) throw IllegalArgumentException("Используйте родное ядро этого протокола")
        // vless and vmess read vnext[0].users[0]; trojan and shadowsocks read servers[0], which
        // holds both address and credentials. Later entries are ignored.
        val server = if (protocol in setOf("vless", "vmess")) settings["vnext"]!!.jsonArray.first().jsonObject else settings["servers"]!!.jsonArray.first().jsonObject
        val user = if (protocol in setOf("vless", "vmess")) server["users"]!!.jsonArray.first().jsonObject else server
        if (protocol == "vless" && text(user, "encryption", "none") != "none") throw IllegalArgumentException("Шифрование VLESS требует Xray")
        // With reality the key material comes from realitySettings, otherwise from tlsSettings.
        // The checks below inspect this object even when security is "none".
        val tls = stream[if (text(stream, "security") == "reality") "realitySettings" else "tlsSettings"] as? JsonObject ?: JsonObject(emptyMap())
        if (user["lumenPlugin"] != null) throw IllegalArgumentException("SIP003-плагин требует родного Mihomo-профиля; плагин не будет молча удалён")
        if (tls.keys.any { it in setOf("mldsa65Verify", "certificates", "certificate") }) throw IllegalArgumentException("Дополнительные TLS-параметры требуют Xray")
        val mihomo = core == VpnCoreKind.MIHOMO
        val outbound = buildJsonObject {
            // Mihomo names shadowsocks "ss"; sing-box keeps "shadowsocks".
            put(if (mihomo) "name" else "tag", "lumen-proxy"); put("type", if (mihomo && protocol == "shadowsocks") "ss" else protocol)
            // Address and port are copied as the same JSON elements, with no type conversion.
            put("server", server["address"]!!); put(if (mihomo) "port" else "server_port", server["port"]!!)
            // Only the Mihomo outbound gets udp=true.
            if (mihomo) put("udp", true)
            // flow is copied only when it is non-blank. vmess alterId defaults to 0 and its
            // cipher/security to "auto". trojan and shadowsocks copy password instead of uuid.
            if (protocol in setOf("vless", "vmess")) { put("uuid", user["id"]!!); user["flow"]?.takeIf { it.jsonPrimitive.content.isNotBlank() }?.let { put("flow", it) }; if (protocol == "vmess") { put(if (mihomo) "alterId" else "alter_id", user["alterId"] ?: JsonPrimitive(0)); put(if (mihomo) "cipher" else "security", text(user, "security", "auto")) } } else put("password", user["password"]!!)
            if (protocol == "shadowsocks") put(if (mihomo) "cipher" else "method", user["method"]!!)
            if (text(stream, "security", "none") != "none") {
                // SNI falls back to the server address when serverName is missing, e.g. address
                // "a.example" with no serverName gives servername "a.example".
                val sni = text(tls, "serverName", text(server, "address", ""))
                if (mihomo) {
                    // The fingerprint defaults to "chrome"; allowInsecure and alpn are copied only
                    // when present.
                    put("tls", true); put("servername", sni); put("client-fingerprint", text(tls, "fingerprint", "chrome")); tls["allowInsecure"]?.let { put("skip-cert-verify", it) }; tls["alpn"]?.let { put("alpn", it) }
                    // The public key comes from publicKey, then from password; if both are
                    // missing, !! throws. The short id defaults to an empty string.
                    if (text(stream, "security") == "reality") put("reality-opts", buildJsonObject { put("public-key", tls["publicKey"] ?: tls["password"]!!); put("short-id", tls["shortId"] ?: JsonPrimitive("")) })
                } else put("tls", buildJsonObject { put("enabled", true); put("server_name", sni); put("utls", buildJsonObject { put("enabled", true); put("fingerprint", text(tls, "fingerprint", "chrome")) }); tls["allowInsecure"]?.let { put("insecure", it) }; tls["alpn"]?.let { put("alpn", it) }; if (text(stream, "security") == "reality") put("reality", buildJsonObject { put("enabled", true); put("public_key", tls["publicKey"] ?: tls["password"]!!); put("short_id", tls["shortId"] ?: JsonPrimitive("")) }) })
            }
            if (network == "ws" || network == "grpc") {
                // A missing settings object yields ws path "/" and an empty gRPC service name.
                val t = stream[if (network == "ws") "wsSettings" else "grpcSettings"] as? JsonObject ?: JsonObject(emptyMap())
                if (mihomo) { put("network", network); if (network == "ws") put("ws-opts", buildJsonObject { put("path", text(t, "path", "/")); t["headers"]?.let { put("headers", it) } }) else put("grpc-opts", buildJsonObject { put("grpc-service-name", text(t, "serviceName")) }) }
                else put("transport", buildJsonObject { put("type", network); if (network == "ws") { put("path", text(t, "path", "/")); t["headers"]?.let { put("headers", it) } } else put("service_name", text(t, "serviceName")) })
            }
        }
        // The Mihomo config disables tun and LAN access, so only the local mixed port is exposed.
        // The sing-box config tags its mixed inbound "lumen-in" and sends everything to
        // lumen-proxy through route.final.
        return if (mihomo) buildJsonObject { put("mixed-port", XrayConfigBuilder.LOCAL_PROXY_PORT); put("allow-lan", false); put("bind-address", "127.0.0.1"); put("mode", "rule"); put("log-level", "warning"); put("proxies", buildJsonArray { add(outbound) }); put("rules", buildJsonArray { add(JsonPrimitive("MATCH,lumen-proxy")) }); put("tun", buildJsonObject { put("enable", false) }) }.toString()
        else buildJsonObject { put("log", buildJsonObject { put("level", "warn") }); put("inbounds", buildJsonArray { add(buildJsonObject { put("type", "mixed"); put("tag", "lumen-in"); put("listen", "127.0.0.1"); put("listen_port", XrayConfigBuilder.LOCAL_PROXY_PORT) }) }); put("outbounds", buildJsonArray { add(outbound) }); put("route", buildJsonObject { put("final", "lumen-proxy") }) }.toString()
    }

    /**
     * Reads address and port straight from settings, not from vnext or servers, and takes TLS only
     * from tlsSettings. Any protocol other than "tuic", including "hysteria", is emitted as
     * hysteria2.
     */
    private fun quic(proxy: JsonObject, stream: JsonObject, kind: VpnCoreKind): String {
        val settings = proxy["settings"]!!.jsonObject
        val tls = stream["tlsSettings"]?.jsonObject ?: JsonObject(emptyMap())
        val protocol = proxy["protocol"]!!.jsonPrimitive.content
        val hysteria = protocol != "tuic"
        val mihomo = kind == VpnCoreKind.MIHOMO
        val outbound = buildJsonObject {
            put(if (mihomo) "name" else "tag", "lumen-proxy"); put("type", if (hysteria) "hysteria2" else "tuic"); put("server", settings["address"]!!); put(if (mihomo) "port" else "server_port", settings["port"]!!)
            if (hysteria) {
                // The password is the hysteriaSettings auth value; without it the node cannot be
                // converted and IllegalStateException is thrown.
                put("password", stream["hysteriaSettings"]?.jsonObject?.get("auth") ?: throw IllegalStateException("Нет авторизации Hysteria2"))
                // Only a single salamander UDP mask can be expressed outside Xray
                stream["finalmask"]?.jsonObject?.get("udp")?.jsonArray?.let { udp ->
                    if (udp.size != 1 || udp.first().jsonObject["type"]?.jsonPrimitive?.content != "salamander") throw IllegalArgumentException("Для этой QUIC-маскировки используйте Xray")
                    // The mask password is copied unchanged; a missing settings object or password
                    // key throws through !!.
                    val salamander = udp.first().jsonObject["settings"]!!.jsonObject["password"]!!
                    if (mihomo) { put("obfs", "salamander"); put("obfs-password", salamander) } else put("obfs", buildJsonObject { put("type", "salamander"); put("password", salamander) })
                }
            } else { put("uuid", settings["uuid"]!!); put("password", settings["password"]!!); put(if (mihomo) "congestion-controller" else "congestion_control", settings["congestion_control"] ?: JsonPrimitive("cubic")); put(if (mihomo) "udp-relay-mode" else "udp_relay_mode", settings["udp_relay_mode"] ?: JsonPrimitive("native")); settings["zero_rtt_handshake"]?.let { put(if (mihomo) "reduce-rtt" else "zero_rtt_handshake", it) } }
            // For Mihomo, SNI falls back to the address and skip-cert-verify defaults to false. A
            // lumenCertificatePin value is passed on as fingerprint; sing-box rejects it in the
            // branch below.
            if (mihomo) { put("sni", tls["serverName"] ?: settings["address"]!!); put("skip-cert-verify", tls["allowInsecure"] ?: JsonPrimitive(false)); tls["alpn"]?.let { put("alpn", it) }; tls["lumenCertificatePin"]?.let { put("fingerprint", it) } }
            else { if (tls["lumenCertificatePin"] != null) throw IllegalArgumentException("Проверка SHA256 сертификата из ссылки требует Mihomo"); put("tls", buildJsonObject { put("enabled", true); put("server_name", tls["serverName"] ?: settings["address"]!!); put("insecure", tls["allowInsecure"] ?: JsonPrimitive(false)); tls["alpn"]?.let { put("alpn", it) } }) }
        }
        // Unlike the convert output, this config sets no mode or log-level.
        if (mihomo) return buildJsonObject { put("mixed-port", XrayConfigBuilder.LOCAL_PROXY_PORT); put("allow-lan", false); put("bind-address", "127.0.0.1"); put("proxies", buildJsonArray { add(outbound) }); put("rules", buildJsonArray { add(JsonPrimitive("MATCH,lumen-proxy")) }); put("tun", buildJsonObject { put("enable", false) }) }.toString()
        // Unlike convert, this sing-box config sets no log block and no inbound tag.
        return buildJsonObject { put("inbounds", buildJsonArray { add(buildJsonObject { put("type", "mixed"); put("listen", "127.0.0.1"); put("listen_port", XrayConfigBuilder.LOCAL_PROXY_PORT) }) }); put("outbounds", buildJsonArray { add(outbound) }); put("route", buildJsonObject { put("final", "lumen-proxy") }) }.toString()
    }
}
