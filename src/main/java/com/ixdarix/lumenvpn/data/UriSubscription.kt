/*
 * Converts share links (vless, vmess, trojan, ss, hysteria2/hy2, tuic), or a base64 body holding
 * such links, into JSON profiles that each carry a "remarks" name and one outbound tagged "proxy".
 * normalize decides whether the input is a link list and decodes it if needed. It then parses
 * every line through parse, checks each result with HybridCoreConfig.validateReferences, and joins
 * them into a JSON array string. parse splits a URI into host, port, name, a lowercased query map
 * and user info, then builds an outbound for that protocol. Trojan and vmess take their
 * streamSettings from XrayConfigBuilder through a synthesized vless link. The object keeps no
 * mutable state.
 */
package com.ixdarix.lumenvpn.data

import com.ixdarix.lumenvpn.vpn.XrayConfigBuilder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.util.Base64
import java.util.UUID

object UriSubscription {
    /**
     * Case-insensitive, with a word boundary, so a scheme anywhere in a line matches; it also
     * tells whether text is already plain links before base64 is tried.
     */
    private val scheme = Regex("(?i)\\b(vless|vmess|trojan|ss|hysteria2|hy2|tuic)://")

    fun normalize(input: String): String? {
        val text = input.trim()
        // A JSON body is not treated as a link subscription; null signals that.
        if (text.startsWith("{") || text.startsWith("[")) return null
        // Text with no scheme anywhere is taken as one base64 body; a decode failure becomes null
        // rather than an error.
        val payload = if (scheme.containsMatchIn(text)) text else runCatching { decode64(text) }.getOrNull() ?: return null
        val urls = payload.lines().map { it.trim() }.filter { it.isNotEmpty() }
        // Only one line needs a scheme to pass this check, but every remaining line is still
        // parsed below, and any failure aborts the whole subscription.
        if (urls.isEmpty() || urls.none { scheme.containsMatchIn(it) }) return null
        require(urls.size <= 1024) { "Подписка содержит больше 1024 узлов" }
        // The reported position is 1-based, so a failure on the third non-blank line names node 3;
        // the original exception's message is not included.
        val profiles = urls.mapIndexed { index, url ->
            try {
                parse(url).also(HybridCoreConfig::validateReferences)
            } catch (e: Exception) {
                throw IllegalArgumentException("Не удалось разобрать узел ${index + 1}. Поддерживаются VLESS, VMess, Trojan, Shadowsocks, Hysteria2 и TUIC; для остальных используйте родной JSON/YAML")
            }
        }
        // When every line is vless, null is returned only after all lines were parsed and
        // validated, so bad vless links still raise an error here.
        if (urls.all { it.startsWith("vless://", true) }) return null
        // JsonObject.toString yields JSON text, so joining with commas inside brackets produces a
        // valid JSON array.
        return profiles.joinToString(",", "[", "]")
    }

    fun parse(source: String): JsonObject {
        require(scheme.containsMatchIn(source))
        val protocol = source.substringBefore("://").lowercase()
        // vmess links carry base64 JSON instead of URI parts, so they bypass URI parsing.
        if (protocol == "vmess") return vmess(source.substringAfter("://"))
        // An ss link with no '@' before the fragment is treated as base64 of the whole authority;
        // it is decoded and re-prefixed with the fragment kept, so java.net.URI can then find user
        // info and host.
        val link = if (protocol == "ss" && '@' !in source.substringAfter("://").substringBefore('#')) {
            buildString {
                append("ss://")
                append(decode64(source.substringAfter("://").substringBefore('#')))
                if ('#' in source.substringAfter("://")) append('#').append(source.substringAfter("://").substringAfter('#'))
            }
        } else source
        val uri = URI(link)
        val address = checkNotNull(uri.host) { "host" }.trim()
        val port = if (uri.port >= 0) uri.port else 443
        require(address.isNotBlank() && port in 1..65535)
        // An empty fragment falls back to the upper-cased scheme, e.g. "TROJAN".
        val name = decode(uri.rawFragment.orEmpty()).ifBlank { protocol.uppercase() }
        val extra = query(uri.rawQuery.orEmpty())
        val user = decode(uri.rawUserInfo.orEmpty())
        // Every branch needs user info: a uuid, password, credential or auth string.
        require(user.isNotEmpty())
        val outbound = when (protocol) {
            "vless" -> XrayConfigBuilder.vlessUriToOutbound(link, name)
            "trojan" -> {
                // The query map is mutable, so this default reaches stream(); an explicit security
                // value in the link wins.
                extra.putIfAbsent("security", "tls")
                buildJsonObject {
                    put("protocol", "trojan")
                    putJsonObject("settings") { putJsonArray("servers") { add(trojanServer(address, port, user)) } }
                    put("streamSettings", stream(address, port, extra))
                }
            }
            "ss" -> {
                // User info is either a plain method:password or base64 of it; split with limit 2
                // keeps any ':' inside the password.
                val credential = if (':' in user) user else decode64(user)
                val pair = credential.split(':', limit = 2)
                require(pair.size == 2 && pair.all { it.isNotEmpty() })
                buildJsonObject {
                    put("protocol", "shadowsocks")
                    putJsonObject("settings") { putJsonArray("servers") { add(shadowsocksServer(address, port, pair, extra)) } }
                }
            }
            "hysteria2", "hy2", "tuic" -> nativeOutbound(protocol, address, port, user, extra)
            else -> error("unsupported")
        }
        return buildJsonObject {
            put("remarks", name)
            // Map addition replaces any "tag" the builder produced, so every outbound ends up
            // tagged "proxy".
            put("outbounds", JsonArray(listOf(JsonObject(outbound + ("tag" to JsonPrimitive("proxy"))))))
        }
    }

    private fun trojanServer(address: String, port: Int, password: String): JsonObject = buildJsonObject {
        put("address", address); put("port", port); put("password", password)
    }

    private fun shadowsocksServer(address: String, port: Int, pair: List<String>, query: Map<String, String>): JsonObject = buildJsonObject {
        put("address", address)
        put("port", port)
        put("method", pair[0])
        put("password", pair[1])
        // The plugin string is passed through under a custom key and is not interpreted here.
        query["plugin"]?.let { put("lumenPlugin", it) }
    }

    private fun nativeOutbound(
        protocol: String,
        address: String,
        port: Int,
        user: String,
        query: Map<String, String>,
    ): JsonObject {
        // Shared TLS block for TUIC and Hysteria2: serverName falls back to the address when peer
        // and servername are absent or blank, and an empty alpn gives an empty array.
        val tls = buildJsonObject {
            put("serverName", get(query, address, "", "peer", "servername"))
            put("allowInsecure", truth(get(query, "false", "insecure", "allow_insecure", "allowinsecure")))
            put("alpn", JsonArray(get(query, "", "alpn").split(',').filter(String::isNotBlank).map { JsonPrimitive(it) }))
            query["pinsha256"]?.let { put("lumenCertificatePin", it) }
        }
        if (protocol == "tuic") {
            // User info must be uuid:password; UUID.fromString throws on a malformed id, which
            // normalize turns into its per-node error.
            val pair = user.split(':', limit = 2).also { require(it.size == 2) }
            UUID.fromString(pair[0])
            return buildJsonObject {
                put("protocol", "tuic")
                putJsonObject("settings") {
                    put("address", address); put("port", port); put("uuid", pair[0]); put("password", pair[1])
                    // Either spelling of the key is accepted, with cubic and native as defaults.
                    put("congestion_control", get(query, "cubic", "congestion_control", "congestion-controller"))
                    put("udp_relay_mode", get(query, "native", "udp_relay_mode", "udp-relay-mode"))
                    query["reduce_rtt"]?.let { put("zero_rtt_handshake", truth(it)) }
                }
                putJsonObject("streamSettings") { put("security", "tls"); put("tlsSettings", tls) }
            }
        }
        // Multi-port parameters are rejected rather than silently dropped.
        require(!query.containsKey("mport") && !query.containsKey("ports")) { "Port hopping requires a native profile" }
        return buildJsonObject {
            put("protocol", "hysteria")
            putJsonObject("settings") { put("version", 2); put("address", address); put("port", port) }
            putJsonObject("streamSettings") {
                put("network", "hysteria")
                put("security", "tls"); put("tlsSettings", tls)
                putJsonObject("hysteriaSettings") { put("version", 2); put("auth", user) }
                // A blank obfs is ignored; any other value must be salamander and must come with a
                // non-empty obfs-password.
                query["obfs"]?.takeIf(String::isNotBlank)?.let {
                    require(it == "salamander" && !query["obfs-password"].isNullOrEmpty())
                    putJsonObject("finalmask") {
                        putJsonArray("udp") {
                            addJsonObject {
                                put("type", "salamander")
                                putJsonObject("settings") { put("password", query["obfs-password"]!!) }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun query(raw: String): LinkedHashMap<String, String> {
        val result = linkedMapOf<String, String>()
        raw.split('&').filter(String::isNotEmpty).forEach { item ->
            val pair = item.split('=', limit = 2)
            // Keys are lowercased so later lookups match any casing; a repeated key keeps the last
            // value, and an item without '=' maps to "".
            result[decode(pair[0]).lowercase()] = if (pair.size == 2) decode(pair[1]) else ""
        }
        return result
    }

    // First non-blank value among the given keys, otherwise the default.
    private fun get(query: Map<String, String>, default: String, vararg names: String): String =
        names.firstNotNullOfOrNull { query[it]?.takeIf(String::isNotBlank) } ?: default

    private fun truth(value: String): Boolean =
        value == "1" || value.equals("true", ignoreCase = true)

    private fun decode(value: String): String = URLDecoder.decode(value.replace("+", ""), "UTF-8")

    /**
     * URLEncoder writes spaces as '+'; they are rewritten to %20 so the rebuilt query stays
     * percent-encoded.
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    private val Map.Entry<String, String>.queryPair: String
        get() = "${encode(key)}=${encode(value)}"

    // Stream settings are produced by the VLESS link parser using a placeholder user.
    private fun stream(address: String, port: Int, query: Map<String, String>): JsonObject {
        // IPv6 literals get brackets, e.g. ::1 with port 443 becomes [::1]:443.
        val target = (if (':' in address) "[$address]" else address) + ":$port"
        val link = "vless://00000000-0000-4000-8000-000000000001@$target?" +
            query.entries.joinToString("&") { it.queryPair }
        val stream = XrayConfigBuilder.vlessUriToOutbound(link, "node")["streamSettings"]!!.jsonObject
        // allowInsecure is overridden only when the query has that key and the builder produced
        // tlsSettings; otherwise the stream is returned as built.
        val insecure = query["allowinsecure"] ?: return stream
        val tls = stream["tlsSettings"] ?: return stream
        val updated = tls.jsonObject + ("allowInsecure" to JsonPrimitive(truth(insecure)))
        return JsonObject(stream + ("tlsSettings" to JsonObject(updated)))
    }

    private fun vmess(value: String): JsonObject {
        // The fragment is dropped before decoding; the remaining body must be a JSON object.
        val data = Json.parseToJsonElement(decode64(value.substringBefore('#'))).jsonObject
        // A missing or null field gives the default; a field that is not a primitive makes
        // jsonPrimitive throw.
        fun value(name: String, default: String = "") = data[name]?.jsonPrimitive?.contentOrNull ?: default
        val address = value("add")
        // toInt throws on a missing or non-numeric port, so the port is mandatory for vmess.
        val port = value("port").toInt()
        require(address.isNotBlank() && port in 1..65535)
        UUID.fromString(value("id"))
        val type = value("net", "tcp")
        val security = value("tls", "none")
        val host = value("host")
        val path = value("path", "/")
        // The address is the last candidate and was already required non-blank, so first() always
        // finds a value.
        val sniValue = listOf(
            value(""),
            value("host"),
            address,
        ).first { it.isNotBlank() }
        val streamQuery = mutableMapOf(
            "type" to type,
            "security" to security,
            "host" to host,
            "path" to path,
            "serverName" to sniValue,
            "alpn" to value("alpn"),
            "fingerprint" to value("", "chrome"),
        )
        // For grpc the vmess path is passed on as the service name.
        if (streamQuery["type"] == "grpc") streamQuery["servicename"] = value("path")
        var stream = stream(address, port, streamQuery)
        // Any header type other than none or empty adds a tcpSettings header of that type.
        if (value("type", "none") !in setOf("none", "")) {
            stream = JsonObject(stream + ("tcpSettings" to JsonObject(mapOf("header" to buildJsonObject { put("type", value("type")) }))))
        }
        return buildJsonObject {
            put("remarks", value("").ifBlank { "VMess" })
            putJsonArray("outbounds") {
                addJsonObject {
                    put("tag", "proxy")
                    put("protocol", "vmess")
                    putJsonObject("settings") {
                        putJsonArray("vnext") {
                            addJsonObject {
                                put("address", address)
                                put("port", port)
                                putJsonArray("users") {
                                    addJsonObject {
                                        put("id", value("id"))
                                        put("alterId", value("", "0").toInt())
                                        put("security", value("", "auto"))
                                    }
                                }
                            }
                        }
                    }
                    put("streamSettings", stream)
                }
            }
        }
    }

    fun decode64(body: String): String {
        // URL-safe characters are mapped to the standard alphabet and whitespace is removed, so
        // wrapped or URL-safe input decodes.
        var text = body.replace(Regex("\\s"), "").replace('-', '+').replace('_', '/')
        // Pads to a multiple of four, e.g. length 6 becomes 8 with two '=' added.
        text = text.padEnd(((text.length + 3) / 4) * 4, '=')
        val bytes = Base64.getDecoder().decode(text)
        // A fresh CharsetDecoder reports malformed UTF-8 instead of substituting, so binary data
        // throws; normalize catches that and returns null.
        return Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString()
    }
}
