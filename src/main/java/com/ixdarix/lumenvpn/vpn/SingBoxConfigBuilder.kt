package com.ixdarix.lumenvpn.vpn

import android.util.Base64
import com.ixdarix.lumenvpn.data.ServerParser
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

object SingBoxConfigBuilder {
    /**
     * Port of the mixed inbound, which listens on loopback only.
     */
    const val LOCAL_PROXY_PORT = 10808

    private const val DEFAULT_HYSTERIA_MBPS = 100

    /**
     * This object only encodes with this instance, so the lenient decoding options do not affect
     * the output.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /** Ключи, которые удаляются из outbound и из всех вложенных объектов. */
    private val STRIP_KEYS = setOf(
        "domain_strategy",
        "default_domain_resolver",
        "domain_resolver",
        "sniff",
        "sniff_override_destination",
        "sniff_timeout",
        "bind_interface",
        "inet4_bind_address",
        "inet6_bind_address",
        "routing_mark",
        "reuse_addr",
        "detour",
        "download_detour",
        "auto_detect_interface",
        "finalmask",
        "finalMask",
        "",
        "multiplex",
    )

    /**
     * Собирает минимальный рабочий конфиг для Android.
     * Для подписки берётся единственный выбранный сервер, а не весь массив outbounds.
     */
    fun buildRunnableConfig(
        subscriptionBody: String,
        selectedTag: String?,
    ): String {
        // If selectedTag is null, the first parsed server's tag is used. An empty server list with
        // no tag throws.
        val servers = ServerParser.parseServers(subscriptionBody)
        val tag = selectedTag
            ?: servers.firstOrNull()?.tag
            ?: throw IllegalStateException("Нет доступных серверов")

        val outbound = ServerParser.findOutboundJson(subscriptionBody, tag)
            ?: throw IllegalStateException("Сервер не найден: $tag")

        // Unsupported outbounds fail here with the capability reason, or with a generic message if
        // there is none.
        if (!ServerCapabilities.isOutboundConnectable(outbound)) {
            throw IllegalStateException(
                ServerCapabilities.unsupportedReason(outbound)
                    ?: "Протокол не поддерживается этим клиентом",
            )
        }

        // The route's final value comes from the outbound's own tag field, not from the tag used
        // to look it up.
        return buildMinimalAndroidConfig(prepareOutbound(outbound), outbound["tag"]?.jsonPrimitive?.content)
    }

    fun buildFromBase64IfNeeded(subscriptionBody: String, selectedTag: String?): String? {
        val trimmed = subscriptionBody.trim()
        // A body starting with '{' is treated as JSON, and the caller gets null.
        if (trimmed.startsWith("{")) return null

        val decoded = try {
            // Bytes are turned into a String with the platform default charset. Invalid Base64
            // returns null instead of throwing.
            String(Base64.decode(trimmed, Base64.DEFAULT))
        } catch (_: Exception) {
            return null
        }

        // Only vless:// links are converted; other schemes are left out.
        val lines = decoded.lines().map { it.trim() }.filter { it.startsWith("vless://") }
        if (lines.isEmpty()) return null

        // Links without a fragment get tags by position, for example the third link becomes
        // "server-2". Only decoding is guarded, so a link with no '@' makes substring throw out of
        // this method.
        val outbounds = lines.mapIndexed { index, line ->
            vlessUriToOutbound(line, "server-$index")
        }
        val tags = outbounds.mapNotNull { (it["tag"] as? JsonPrimitive)?.content }
        // An unknown or null selectedTag falls back to the first link's tag. tags is never empty
        // here, because every generated outbound has a string tag.
        val tag = selectedTag?.takeIf { it in tags } ?: tags.first()
        val chosen = outbounds.find { (it["tag"] as? JsonPrimitive)?.content == tag }
            ?: outbounds.first()

        return buildMinimalAndroidConfig(prepareOutbound(chosen), tag)
    }

    fun prepareOutbound(outbound: JsonObject): JsonObject {
        // Order matters: the port rename happens first, then stripping, and only then are the
        // hysteria defaults added, so the added fields are never stripped.
        val normalized = normalizeLegacyFields(outbound)
        val sanitized = sanitizeOutbound(normalized)
        val type = sanitized["type"]?.jsonPrimitive?.content
        return when (type) {
            "hysteria", "hysteria2" -> fixHysteriaOutbound(sanitized)
            else -> sanitized
        }
    }

    private fun buildMinimalAndroidConfig(outbound: JsonObject, tag: String?): String {
        val outbounds = buildJsonArray {
            add(outbound)
            // The direct outbound is always second. The first outbound is the one that carries the
            // selected tag.
            add(
                buildJsonObject {
                    put("tag", "direct")
                    put("type", "direct")
                },
            )
        }

        val config = buildJsonObject {
            put(
                "log",
                buildJsonObject {
                    put("level", "warn")
                },
            )
            put(
                "inbounds",
                buildJsonArray {
                    add(
                        buildJsonObject {
                            put("type", "mixed")
                            put("tag", "mixed-in")
                            put("listen", "127.0.0.1")
                            put("listen_port", LOCAL_PROXY_PORT)
                        },
                    )
                },
            )
            put("outbounds", outbounds)
            put(
                "route",
                buildJsonObject {
                    put(
                        "rules",
                        buildJsonArray {
                            add(
                                buildJsonObject {
                                    put("inbound", "mixed-in")
                                    // Traffic from the local inbound is sniffed before routing.
                                    // Sniff keys inside the outbound itself are removed by
                                    // STRIP_KEYS.
                                    put("action", "sniff")
                                },
                            )
                        },
                    )
                    // With a null tag this writes JSON null as the final outbound.
                    put("final", tag)
                },
            )
        }

        return json.encodeToString(JsonObject.serializer(), config)
    }

    private fun fixHysteriaOutbound(outbound: JsonObject): JsonObject = buildJsonObject {
        for ((key, value) in outbound) {
            when {
                // value.jsonObject throws if tls is not a JSON object. Other keys are copied
                // unchanged and keep their order.
                key == "tls" -> put(key, fixHysteriaTls(value.jsonObject))
                else -> put(key, value)
            }
        }
        // Missing bandwidth fields default to 100 each. Values that are already present, even 0,
        // are kept.
        if (!outbound.containsKey("up_mbps")) {
            put("up_mbps", DEFAULT_HYSTERIA_MBPS)
        }
        if (!outbound.containsKey("down_mbps")) {
            put("down_mbps", DEFAULT_HYSTERIA_MBPS)
        }
    }

    /** Убирает блок utls из TLS-настроек, если в alpn есть совпадающее значение. */
    private fun fixHysteriaTls(tls: JsonObject): JsonObject {
        // For example, alpn ["h3","h2"] drops utls. ["h2"], an empty array, or alpn given as a
        // plain string leave tls unchanged. A non-primitive array element makes jsonPrimitive
        // throw.
        val alpn = tls["alpn"] as? JsonArray ?: return tls
        if (alpn.isEmpty()) return tls
        val hasMatchingAlpn = alpn.any { element ->
            element.jsonPrimitive.content == "h3"
        }
        if (!hasMatchingAlpn) return tls

        return JsonObject(
            LinkedHashMap<String, JsonElement>().apply {
                for ((key, value) in tls) {
                    if (key == "utls") continue
                    put(key, value)
                }
            },
        )
    }

    private fun normalizeLegacyFields(outbound: JsonObject): JsonObject {
        val port = outbound["port"]
        // Only the case with a primitive port and no server_port key is renamed, and it keeps the
        // field's position. An explicit JSON null server_port counts as present, because JsonNull
        // is not a Kotlin null. If both keys exist, port is left in place.
        if (port is JsonPrimitive && outbound["server_port"] == null) {
            return JsonObject(
                LinkedHashMap<String, JsonElement>().apply {
                    for ((key, value) in outbound) {
                        when (key) {
                            "port" -> put("server_port", value)
                            else -> put(key, value)
                        }
                    }
                },
            )
        }
        return outbound
    }

    /**
     * Only top-level keys are filtered here. Every kept value goes through sanitizeElement, so
     * listed keys are removed at any depth.
     */
    private fun sanitizeOutbound(outbound: JsonObject): JsonObject = JsonObject(
        LinkedHashMap<String, JsonElement>().apply {
            for ((key, value) in outbound) {
                if (key !in STRIP_KEYS) {
                    put(key, sanitizeElement(value))
                }
            }
        },
    )

    /**
     * Recursion goes into objects nested inside arrays too. Primitives and nulls are returned as
     * they are.
     */
    private fun sanitizeElement(element: JsonElement): JsonElement = when (element) {
        is JsonObject -> JsonObject(
            LinkedHashMap<String, JsonElement>().apply {
                for ((key, value) in element) {
                    if (key !in STRIP_KEYS) {
                        put(key, sanitizeElement(value))
                    }
                }
            },
        )
        is JsonArray -> JsonArray(element.map { sanitizeElement(it) })
        else -> element
    }

    private fun vlessUriToOutbound(uri: String, fallbackTag: String): JsonObject {
        val withoutScheme = uri.removePrefix("vless://")
        val frag = withoutScheme.indexOf('#').let { idx ->
            if (idx >= 0) withoutScheme.substring(idx + 1) else fallbackTag
        }
        val noFrag = if (withoutScheme.contains('#')) {
            withoutScheme.substringBefore('#')
        } else {
            withoutScheme
        }
        val atIndex = noFrag.indexOf('@')
        // With no '@', atIndex is -1 and substring throws StringIndexOutOfBoundsException.
        val uuid = noFrag.substring(0, atIndex)
        val rest = noFrag.substring(atIndex + 1)
        val queryIdx = rest.indexOf('?')
        val hostPort = if (queryIdx >= 0) rest.substring(0, queryIdx) else rest
        val queryPart = if (queryIdx >= 0) rest.substring(queryIdx + 1) else ""
        // lastIndexOf is used so a bracketed IPv6 host like "[::1]:443" keeps its brackets as the
        // server string.
        val colon = hostPort.lastIndexOf(':')
        val server = if (colon >= 0) hostPort.substring(0, colon) else hostPort
        // With no colon, the whole host is parsed as the port. A non-numeric value, such as
        // "example.com", falls back to 443.
        val port = hostPort.substring(colon + 1).toIntOrNull() ?: 443
        // Pairs without '=' are dropped and duplicate keys keep the last value. Only values are
        // percent-decoded, and '+' becomes a space.
        val params = queryPart.split('&').mapNotNull { pair ->
            val kv = pair.split('=', limit = 2)
            if (kv.size == 2) kv[0] to URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()) else null
        }.toMap()

        // A blank decoded fragment, for example "#%20", falls back to the positional tag. A
        // malformed percent sequence makes URLDecoder throw.
        val tag = URLDecoder.decode(frag, StandardCharsets.UTF_8.name()).ifBlank { fallbackTag }
        val transportType = params["type"] ?: "tcp"
        val security = params["security"]

        return buildJsonObject {
            put("tag", tag)
            put("type", "vless")
            put("server", server)
            put("server_port", port)
            put("uuid", uuid)
            put("packet_encoding", params["packetEncoding"] ?: "xudp")
            // flow is written only when it is non-blank, so an empty "flow=" adds nothing.
            if (!params["flow"].isNullOrBlank()) {
                put("flow", params["flow"])
            }
            // Any security value other than reality or tls, or none at all, produces no tls block.
            when (security) {
                "reality" -> put(
                    "tls",
                    buildJsonObject {
                        put("enabled", true)
                        put("server_name", params[""] ?: server)
                        put(
                            "utls",
                            buildJsonObject {
                                put("enabled", true)
                                put("fingerprint", params[""] ?: "chrome")
                            },
                        )
                        put(
                            "reality",
                            buildJsonObject {
                                put("enabled", true)
                                put("public_key", params["pbk"] ?: "")
                                put("short_id", params["sid"] ?: "")
                            },
                        )
                    },
                )
                "tls" -> put(
                    "tls",
                    buildJsonObject {
                        put("enabled", true)
                        put("server_name", params[""] ?: server)
                        put(
                            "utls",
                            buildJsonObject {
                                put("enabled", true)
                                put("fingerprint", params[""] ?: "chrome")
                            },
                        )
                    },
                )
            }
            // tcp and any other transport type add no transport key, which leaves sing-box's
            // default plain TCP.
            when (transportType) {
                "grpc" -> put(
                    "transport",
                    buildJsonObject {
                        put("type", "grpc")
                        put("service_name", params["serviceName"] ?: "")
                    },
                )
                "ws" -> put(
                    "transport",
                    buildJsonObject {
                        put("type", "ws")
                        put("path", params["path"] ?: "/")
                        // The Host header is added only when a host parameter exists. An empty
                        // host value still adds it.
                        if (params["host"] != null) {
                            put(
                                "headers",
                                buildJsonObject {
                                    put("Host", params["host"])
                                },
                            )
                        }
                    },
                )
            }
        }
    }
}
