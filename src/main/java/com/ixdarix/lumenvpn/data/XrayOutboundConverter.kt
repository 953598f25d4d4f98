/*
 * Converts Xray client configs, given as one JSON object or an array of them, into sing-box
 * outbound JSON objects, and lists configs on xhttp, splithttp or kcp networks as non-connectable
 * ServerOption entries. Both public entry points parse the same way: they trim, parse leniently,
 * wrap a lone object in a list, take each config's trimmed remarks as its tag, and pick the first
 * outbound whose protocol is not in skipProtocols. convertMissingOutbounds passes that outbound to
 * a per-protocol converter, and the converters share putStreamSecurity and putTransport to add the
 * tls and transport blocks. parseDisplayOnlyServers skips tags found in existingTags, and
 * outboundFingerprint builds a type|server|port key for comparing finished outbounds. The object
 * keeps no mutable state; only the json parser configuration is shared.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

object XrayOutboundConverter {

    /**
     * isLenient lets the parser accept relaxed JSON, such as unquoted strings, that strict parsing
     * would reject.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }
    /**
     * An outbound with no protocol field yields null, which is not in this set, so such an
     * outbound can still be picked as the proxy.
     */
    private val skipProtocols = setOf("freedom", "blackhole", "dns", "socks", "http")

    /**
     * Each config is dropped on its own when it lacks a non-blank remarks tag, an outbounds array,
     * a proxy outbound or a supported protocol, so one bad entry never empties the whole result.
     * Duplicate remarks produce duplicate tags, since nothing here removes them.
     */
    fun convertMissingOutbounds(xrayBody: String): List<JsonObject> {
        val trimmed = xrayBody.trim()
        if (trimmed.isBlank()) return emptyList()
        // runCatching turns a parse exception into null, so malformed text gives an empty list
        // instead of throwing.
        val root = runCatching { json.parseToJsonElement(trimmed) }.getOrNull() ?: return emptyList()
        // A bare primitive at the root, such as a number or a string, gives an empty list.
        val configs = when (root) {
            is JsonArray -> root.map { it.jsonObject }
            is JsonObject -> listOf(root)
            else -> return emptyList()
        }
        return configs.mapNotNull { config ->
            val tag = config["remarks"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
            // A missing, null or whitespace-only remarks value drops the config, because the tag
            // is required for the outbound.
            if (tag.isBlank()) return@mapNotNull null
            val outbounds = config["outbounds"]?.jsonArray ?: return@mapNotNull null
            // First outbound that is an actual proxy (not a direct/block/dns/local one)
            val first = outbounds.map { it.jsonObject }.firstOrNull { ob ->
                val proto = ob["protocol"]?.jsonPrimitive?.contentOrNull
                // Only the first match is used; for example, outbounds [freedom, vless, trojan]
                // picks vless and ignores trojan.
                proto !in skipProtocols
            } ?: return@mapNotNull null
            // A null from configToSingboxOutbound, for an unsupported protocol or incomplete
            // fields, is dropped by mapNotNull.
            configToSingboxOutbound(tag = tag, config = first)
        }
    }

    /**
     * Uses the same parsing and outbound choice as convertMissingOutbounds but builds listing
     * entries. A config is skipped when its trimmed remarks match a tag in existingTags exactly,
     * and that match is case-sensitive.
     */
    fun parseDisplayOnlyServers(
        xrayBody: String,
        existingTags: Set<String>,
    ): List<ServerOption> {
        val trimmed = xrayBody.trim()
        if (trimmed.isBlank()) return emptyList()
        val root = runCatching { json.parseToJsonElement(trimmed) }.getOrNull() ?: return emptyList()
        val configs = when (root) {
            is JsonArray -> root.map { it.jsonObject }
            is JsonObject -> listOf(root)
            else -> return emptyList()
        }
        return configs.mapNotNull { config ->
            val tag = config["remarks"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
            if (tag.isBlank() || tag in existingTags) return@mapNotNull null
            val outbounds = config["outbounds"]?.jsonArray ?: return@mapNotNull null
            val first = outbounds.map { it.jsonObject }.firstOrNull { ob ->
                val proto = ob["protocol"]?.jsonPrimitive?.contentOrNull
                proto !in skipProtocols
            } ?: return@mapNotNull null
            // This returns null unless the chosen outbound's network is xhttp, splithttp or kcp,
            // so most configs produce nothing here.
            displayOnlyFromXray(tag = tag, config = first)
        }
    }

    private fun displayOnlyFromXray(tag: String, config: JsonObject): ServerOption? {
        val stream = config["streamSettings"]?.jsonObject
        val net = stream?.get("network")?.jsonPrimitive?.contentOrNull
        // A missing streamSettings or network gives null, which is not in the set, so the method
        // returns null.
        if (net !in setOf("xhttp", "splithttp", "kcp")) return null

        val protocol = config["protocol"]?.jsonPrimitive?.contentOrNull
        // Only vless, read from its first vnext entry, and hysteria or hysteria2, read from
        // settings.address, produce a host. Any other protocol leaves the host blank, and the
        // method then returns null.
        val server = when (protocol) {
            "vless" -> config["settings"]?.jsonObject
                ?.get("vnext")?.jsonArray
                ?.firstOrNull()?.jsonObject
                ?.get("address")?.jsonPrimitive?.contentOrNull

            "hysteria2", "hysteria" -> config["settings"]?.jsonObject
                ?.get("address")?.jsonPrimitive?.contentOrNull

            else -> null
        }?.trim().orEmpty()
        if (server.isBlank()) return null

        // The port falls back to 443 when it is absent or not an integer string; for example, 8443
        // gives 8443 and "abc" gives 443.
        val port = when (protocol) {
            "vless" -> config["settings"]?.jsonObject
                ?.get("vnext")?.jsonArray
                ?.firstOrNull()?.jsonObject
                ?.get("port")?.jsonPrimitive?.contentOrNull?.toIntOrNull()

            "hysteria2", "hysteria" -> config["settings"]?.jsonObject
                ?.get("port")?.jsonPrimitive?.contentOrNull?.toIntOrNull()

            else -> null
        } ?: 443

        // Entries built here always have connectable set to false, and the reason text is fixed
        // for every network.
        return ServerOption(
            tag = tag,
            host = server,
            port = port,
            protocolLabel = when (net) {
                "xhttp", "splithttp" -> "VLESS · Reality · XHTTP"
                "kcp" -> "KCP"
                else -> net?.uppercase() ?: "?"
            },
            connectable = false,
            unsupportedReason = "XHTTP работает только в Happ/Xray, не в sing-box",
        )
    }

    /**
     * server_port is read first, then port, then 443 is used. For example, type vless, server h
     * and port 8443 give "vless|h|8443". The method returns null when type or server is missing,
     * and two outbounds that differ only in credentials or tls share the same key.
     */
    fun outboundFingerprint(outbound: JsonObject): String? {
        val type = outbound["type"]?.jsonPrimitive?.contentOrNull ?: return null
        val server = outbound["server"]?.jsonPrimitive?.contentOrNull ?: return null
        val port = outbound["server_port"]?.jsonPrimitive?.contentOrNull?.toIntOrNull()
            ?: outbound["port"]?.jsonPrimitive?.contentOrNull?.toIntOrNull()
            ?: 443
        return "$type|$server|$port"
    }

    /**
     * An unknown protocol or a missing protocol field yields null.
     */
    private fun configToSingboxOutbound(tag: String, config: JsonObject): JsonObject? {
        val protocol = config["protocol"]?.jsonPrimitive?.contentOrNull ?: return null
        return when (protocol) {
            "vless" -> convertVless(tag, config)
            "trojan" -> convertTrojan(tag, config)
            "shadowsocks" -> convertShadowsocks(tag, config)
            "hysteria2", "hysteria" -> convertHysteria(tag, config)
            else -> null
        }
    }

    /**
     * Both settings and streamSettings are required. The version is taken from
     * hysteriaSettings.version, then settings.version, then the protocol name, where hysteria2
     * gives 2 and anything else gives 1. An explicit version wins, so protocol hysteria2 with
     * hysteriaSettings.version 1 produces a version 1 outbound.
     */
    private fun convertHysteria(tag: String, config: JsonObject): JsonObject? {
        val settings = config["settings"]?.jsonObject ?: return null
        val stream = config["streamSettings"]?.jsonObject ?: return null
        val hysteria = stream["hysteriaSettings"]?.jsonObject
        val version = hysteria?.get("version")?.jsonPrimitive?.contentOrNull?.toIntOrNull()
            ?: settings["version"]?.jsonPrimitive?.contentOrNull?.toIntOrNull()
            ?: if (config["protocol"]?.jsonPrimitive?.contentOrNull == "hysteria2") 2 else 1

        val server = settings["address"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        if (server.isBlank()) return null
        val port = settings["port"]?.jsonPrimitive?.contentOrNull?.toIntOrNull() ?: 443
        // auth is read only from hysteriaSettings, so a config without that block, or with a blank
        // auth, returns null.
        val auth = hysteria?.get("auth")?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        if (auth.isBlank()) return null
        val tls = stream["tlsSettings"]?.jsonObject

        // Version 2 or higher emits the hysteria2 type with the auth as password, and lower
        // versions emit the hysteria type with auth_str. Both use fixed 100 Mbps up and down
        // values that are not read from the config.
        return if (version >= 2) {
            buildJsonObject {
                put("type", "hysteria2")
                put("tag", tag)
                put("server", server)
                put("server_port", port)
                put("password", auth)
                put("up_mbps", 100)
                put("down_mbps", 100)
                // TLS is always enabled for both versions, even when tlsSettings is absent.
                putHysteriaTls(this, tls, server)
            }
        } else {
            buildJsonObject {
                put("type", "hysteria")
                put("tag", tag)
                put("server", server)
                put("server_port", port)
                put("auth_str", auth)
                put("up_mbps", 100)
                put("down_mbps", 100)
                putHysteriaTls(this, tls, server)
            }
        }
    }

    /**
     * server_name falls back to the server address when serverName is missing, and a non-empty
     * alpn array is copied as is. A utls block is added only when the fingerprint is non-blank and
     * no ALPN entry equals h3 ignoring case. For example, alpn ["h3"] with fingerprint chrome
     * gives no utls block.
     */
    private fun putHysteriaTls(
        builder: JsonObjectBuilder,
        tlsSettings: JsonObject?,
        server: String,
    ) {
        builder.putJsonObject("tls") {
            put("enabled", true)
            put("server_name", tlsSettings?.get("serverName")?.jsonPrimitive?.contentOrNull ?: server)
            // The as? cast leaves alpn null when the value is not an array, instead of throwing.
            val alpn = tlsSettings?.get("alpn") as? JsonArray
            if (!alpn.isNullOrEmpty()) {
                put("alpn", alpn)
            }
            // uTLS is not applied when h3 is among the ALPN values
            val needSkipUtls = alpn?.any { item ->
                item.jsonPrimitive.contentOrNull.equals("h3", ignoreCase = true)
            } ?: false
            val fingerprint = tlsSettings?.get("fingerprint")?.jsonPrimitive?.contentOrNull
            if (!needSkipUtls && !fingerprint.isNullOrBlank()) {
                putJsonObject("utls") {
                    put("enabled", true)
                    put("fingerprint", fingerprint)
                }
            }
        }
    }

    /**
     * Only the first vnext entry and its first user are used. A missing or blank address, users,
     * uuid or streamSettings returns null, the port defaults to 443, and packet_encoding is always
     * xudp. The xhttp, splithttp and kcp networks are rejected here; those are the networks
     * parseDisplayOnlyServers lists instead.
     */
    private fun convertVless(tag: String, config: JsonObject): JsonObject? {
        val settings = config["settings"]?.jsonObject ?: return null
        val vnext = settings["vnext"]?.jsonArray?.firstOrNull()?.jsonObject ?: return null
        val server = vnext["address"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        if (server.isBlank()) return null
        val port = vnext["port"]?.jsonPrimitive?.contentOrNull?.toIntOrNull() ?: 443
        val user = vnext["users"]?.jsonArray
            ?.firstOrNull()?.jsonObject ?: return null
        val uuid = user["id"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        if (uuid.isBlank()) return null
        val flow = user["flow"]?.jsonPrimitive?.contentOrNull

        val stream = config["streamSettings"]?.jsonObject ?: return null
        val network = stream["network"]?.jsonPrimitive?.contentOrNull
        if (network in setOf("xhttp", "splithttp", "kcp")) return null

        return buildJsonObject {
            put("type", "vless")
            put("tag", tag)
            put("server", server)
            put("server_port", port)
            put("uuid", uuid)
            put("packet_encoding", "xudp")
            // A blank flow is left out rather than emitted as an empty string.
            flow?.takeIf { it.isNotBlank() }?.let {
                put("flow", it)
            }
            // Each helper adds a block only for the security or network values it recognises, and
            // adds nothing for any other value.
            putStreamSecurity(this, stream)
            putTransport(this, stream)
        }
    }

    /**
     * Unlike vless, streamSettings is optional here, and without it the outbound carries no tls or
     * transport block. The address, port and password all come from the first servers entry, and
     * the port defaults to 443.
     */
    private fun convertTrojan(tag: String, config: JsonObject): JsonObject? {
        val settings = config["settings"]?.jsonObject ?: return null
        val server = settings["servers"]?.jsonArray
            ?.firstOrNull()?.jsonObject
        val address = server?.get("address")?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        if (address.isBlank()) return null
        val port = server?.get("port")?.jsonPrimitive?.contentOrNull?.toIntOrNull() ?: 443
        // The Trojan password sits in the same servers entry as the address.
        val password = server?.get("password")?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        if (password.isBlank()) return null
        val stream = config["streamSettings"]?.jsonObject

        return buildJsonObject {
            put("type", "trojan")
            put("tag", tag)
            put("server", address)
            put("server_port", port)
            put("password", password)
            if (stream != null) putStreamSecurity(this, stream)
            if (stream != null) putTransport(this, stream)
        }
    }

    /**
     * Shadowsocks reads no streamSettings. The method and password are passed through trimmed and
     * are not checked against any cipher list, and the port defaults to 443.
     */
    private fun convertShadowsocks(tag: String, config: JsonObject): JsonObject? {
        val settings = config["settings"]?.jsonObject ?: return null
        val server = settings["servers"]?.jsonArray
            ?.firstOrNull()?.jsonObject ?: return null
        val address = server["address"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        if (address.isBlank()) return null
        val port = server["port"]?.jsonPrimitive?.contentOrNull?.toIntOrNull() ?: 443
        val method = server["method"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        if (method.isBlank()) return null
        val password = server["password"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        if (password.isBlank()) return null

        return buildJsonObject {
            put("type", "shadowsocks")
            put("tag", tag)
            put("server", address)
            put("server_port", port)
            put("method", method)
            put("password", password)
        }
    }

    /**
     * A tls block is added only when security is reality or tls; none, a missing value or anything
     * else adds nothing. For reality, a missing realitySettings returns without a tls block, and
     * the utls fingerprint defaults to chrome. A missing serverName, publicKey or shortId becomes
     * an empty string instead of dropping the block.
     */
    private fun putStreamSecurity(builder: JsonObjectBuilder, stream: JsonObject) {
        when (stream["security"]?.jsonPrimitive?.contentOrNull) {
            "reality" -> {
                val reality = stream["realitySettings"]?.jsonObject ?: return
                builder.putJsonObject("tls") {
                    put("enabled", true)
                    put("server_name", reality["serverName"]?.jsonPrimitive?.contentOrNull.orEmpty())
                    putJsonObject("utls") {
                        put("enabled", true)
                        put("fingerprint", reality["fingerprint"]?.jsonPrimitive?.contentOrNull ?: "chrome")
                    }
                    putJsonObject("reality") {
                        put("enabled", true)
                        put("public_key", reality["publicKey"]?.jsonPrimitive?.contentOrNull.orEmpty())
                        put("short_id", reality["shortId"]?.jsonPrimitive?.contentOrNull.orEmpty())
                    }
                }
            }

            "tls" -> {
                // Unlike putHysteriaTls, server_name has no fallback to the server address and
                // stays empty when serverName is absent. alpn is not copied, and utls is added
                // only for a non-blank fingerprint.
                val tls = stream["tlsSettings"]?.jsonObject
                builder.putJsonObject("tls") {
                    put("enabled", true)
                    put("server_name", tls?.get("serverName")?.jsonPrimitive?.contentOrNull.orEmpty())
                    tls?.get("fingerprint")?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }?.let { fp ->
                        putJsonObject("utls") {
                            put("enabled", true)
                            put("fingerprint", fp)
                        }
                    }
                }
            }
        }
    }

    private fun putTls(builder: JsonObjectBuilder, streamSettings: JsonObject?, server: String) {
        builder.putJsonObject("tls") {
            put("enabled", true)
            put("server_name", streamSettings?.get("serverName")?.jsonPrimitive?.contentOrNull ?: server)
            val alpn = streamSettings?.get("alpn") as? JsonArray
            if (!alpn.isNullOrEmpty()) {
                put("alpn", alpn)
            }
            val fingerprint = streamSettings?.get("fingerprint")?.jsonPrimitive?.contentOrNull
            if (!fingerprint.isNullOrBlank()) {
                putJsonObject("utls") {
                    put("enabled", true)
                    put("fingerprint", fingerprint)
                }
            }
        }
    }

    /**
     * The network value is mapped to a transport block, and tcp, a missing value or any other
     * network adds none. For ws, the path defaults to "/" and a non-blank host becomes a Host
     * header. For grpc, serviceName is copied and is empty when missing. For xhttp or splithttp,
     * settings come from xhttpSettings, else splithttpSettings, and only the path is carried over.
     */
    private fun putTransport(builder: JsonObjectBuilder, stream: JsonObject) {
        when (stream["network"]?.jsonPrimitive?.contentOrNull) {
            "ws" -> {
                val ws = stream["wsSettings"]?.jsonObject
                builder.putJsonObject("transport") {
                    put("type", "ws")
                    put("path", ws?.get("path")?.jsonPrimitive?.contentOrNull ?: "/")
                    val host = ws?.get("host")?.jsonPrimitive?.contentOrNull
                    if (!host.isNullOrBlank()) {
                        putJsonObject("headers") {
                            put("Host", host)
                        }
                    }
                }
            }

            "grpc" -> {
                val grpc = stream["grpcSettings"]?.jsonObject
                builder.putJsonObject("transport") {
                    put("type", "grpc")
                    put("service_name", grpc?.get("serviceName")?.jsonPrimitive?.contentOrNull.orEmpty())
                }
            }

            "xhttp", "splithttp" -> {
                val xhttp = stream["xhttpSettings"]?.jsonObject
                    ?: stream["splithttpSettings"]?.jsonObject
                builder.putJsonObject("transport") {
                    put("type", "xhttp")
                    put("path", xhttp?.get("path")?.jsonPrimitive?.contentOrNull ?: "/")
                }
            }
        }
    }
}
