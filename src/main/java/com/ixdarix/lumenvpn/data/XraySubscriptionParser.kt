package com.ixdarix.lumenvpn.data

import android.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.net.URLDecoder
import kotlin.text.Charsets

/**
 * Parses various subscription formats:
 * - JSON array of Xray/V2Ray configs
 * - Base64-encoded URI subscription (only vless:// entries are converted)
 */
object XraySubscriptionParser {
    /**
     * isLenient lets the parser accept JSON that is not strictly formatted, such as unquoted
     * strings.
     */
    private val json = Json {
        isLenient = true
        ignoreUnknownKeys = true
    }

    /**
     * Outbounds with these protocols do not point at a remote server, so they are passed over when
     * choosing the outbound that describes the server.
     */
    private val skipProtocols = setOf("freedom", "blackhole", "dns", "socks", "http")

    /**
     * Parse subscription body into server options.
     * Supports:
     * - JSON array of configs (configs with blank remarks are skipped)
     * - Base64-encoded vless:// URIs
     */
    fun parseServers(body: String): List<ServerOption> {
        val trimmed = body.trim()

        // Try JSON first
        if (trimmed.startsWith("[")) {
            val arr = json.parseToJsonElement(trimmed) as? JsonArray ?: return emptyList()
            // Each array element yields at most one server, and configs without remarks or without
            // a recognised proxy outbound are left out.
            return arr.mapNotNull { element ->
                configToServer(element.jsonObject)
            }
        }

        // Try Base64-encoded URIs
        return parseBase64Uris(trimmed)
    }

    private fun configToServer(config: JsonObject): ServerOption? {
        val remarks = config["remarks"]?.jsonPrimitive?.content?.trim().orEmpty()
        if (remarks.isBlank()) return null

        val outbounds = config["outbounds"]?.jsonArray?.map { it.jsonObject } ?: return null
        // Only the first outbound not in skipProtocols is used. An outbound with no protocol field
        // also counts here, and the null check below then rejects the whole config.
        val proxy = outbounds.firstOrNull { outbound ->
            val p = outbound["protocol"]?.jsonPrimitive?.content
            p !in skipProtocols
        } ?: return null

        val proto = proxy["protocol"]?.jsonPrimitive?.content ?: return null
        val (host, port) = extractHostPort(proxy, proto) ?: return null

        return ServerOption(
            tag = remarks,
            host = host,
            port = port,
            protocolLabel = ProtocolLabel.fromXrayOutbound(proxy, proto),
            connectable = true,
        )
    }

    private fun extractHostPort(
        outbound: JsonObject,
        protocol: String,
    ): Pair<String, Int>? {
        return when (protocol) {
            "vless", "vmess" -> {
                val vnext = outbound["settings"]?.jsonObject
                    ?.get("vnext")?.jsonArray?.firstOrNull()?.jsonObject ?: return null
                val addr = vnext["address"]?.jsonPrimitive?.content ?: return null
                // The port may be a JSON number or a string, since it is read as text. For
                // example, "8443" gives 8443, while a missing or non-numeric port falls back to
                // 443.
                val port = vnext["port"]?.jsonPrimitive?.content?.toIntOrNull() ?: 443
                Pair(addr, port)
            }
            "trojan" -> {
                val server = outbound["settings"]?.jsonObject
                    ?.get("servers")?.jsonArray?.firstOrNull()?.jsonObject ?: return null
                val addr = server["address"]?.jsonPrimitive?.content ?: return null
                val port = server["port"]?.jsonPrimitive?.content?.toIntOrNull() ?: 443
                Pair(addr, port)
            }
            "shadowsocks" -> {
                val server = outbound["settings"]?.jsonObject
                    ?.get("servers")?.jsonArray?.firstOrNull()?.jsonObject ?: return null
                val addr = server["address"]?.jsonPrimitive?.content ?: return null
                val port = server["port"]?.jsonPrimitive?.content?.toIntOrNull() ?: 443
                Pair(addr, port)
            }
            "hysteria2", "hysteria", "tuic" -> extractSettingsAddress(outbound, 443)
            else -> null
        }
    }

    private fun extractSettingsAddress(
        outbound: JsonObject,
        defaultPort: Int,
    ): Pair<String, Int>? {
        val settings = outbound["settings"]?.jsonObject ?: return null
        val addr = settings["address"]?.jsonPrimitive?.content ?: return null
        val port = settings["port"]?.jsonPrimitive?.content?.toIntOrNull() ?: defaultPort
        return Pair(addr, port)
    }

    private fun parseBase64Uris(trimmed: String): List<ServerOption> {
        // A JSON object is not a Base64 subscription
        if (trimmed.startsWith("{")) return emptyList()

        // Try decoding as base64
        val decoded = try {
            // Base64.DEFAULT decoding throws on input that is not valid Base64, which turns the
            // whole body into an empty list.
            Base64.decode(trimmed, Base64.DEFAULT).toString(Charsets.UTF_8)
        } catch (_: Exception) {
            return emptyList()
        }

        // Lines without "://" are dropped before conversion, so blank lines and stray text are
        // ignored.
        return decoded.lines()
            .map { it.trim() }
            .filter { it.contains("://") }
            .mapNotNull { uri -> uriToServer(uri) }
    }

    private fun parseUriProtocolLabel(uri: String): String {
        // Takes the text between the first '?' and the '#'. With no '?' this text is empty and so
        // is the map. For example, "?type=ws&security=tls#x" gives {type=ws, security=tls}. A
        // repeated key keeps its last value, and keys are not decoded.
        val qpart = uri.substringAfter('?', "").substringBefore('#')
        val params =
            qpart
                .split('&')
                .mapNotNull { pair ->
                    val kv = pair.split('=', limit = 2)
                    // A value that fails to decode drops its pair, as in ServerParser.
                    if (kv.size == 2) {
                        runCatching { kv[0] to URLDecoder.decode(kv[1], Charsets.UTF_8.name()) }.getOrNull()
                    } else {
                        null
                    }
                }.toMap()
        return ProtocolLabel.fromVlessUriParams(params)
    }

    /**
     * Minimal URI to ServerOption conversion for vless:// format.
     */
    private fun uriToServer(uri: String): ServerOption? {
        if (!uri.startsWith("vless://")) return null

        // The name is the decoded fragment, or "server" when there is no '#'. URLDecoder also
        // turns '+' into a space, so "My+Node" becomes "My Node".
        val name = runCatching { URLDecoder.decode(uri.substringAfter('#', "server"), Charsets.UTF_8.name()) }.getOrNull() ?: return null
        val httpLike = uri.substringAfter('@', uri)
        val noQuery = httpLike.substringBefore('?')
        val authority = noQuery.substringBefore('#')
        val colon = authority.lastIndexOf(':')
        if (colon < 0) return null

        val host = authority.substring(0, colon)
        val port = authority.substring(colon + 1).toIntOrNull() ?: 443
        val protocolLabel = parseUriProtocolLabel(uri)

        return ServerOption(
            tag = name,
            host = host,
            port = port,
            connectable = true,
            protocolLabel = protocolLabel,
        )
    }
}
