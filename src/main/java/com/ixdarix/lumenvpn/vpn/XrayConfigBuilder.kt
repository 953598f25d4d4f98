package com.ixdarix.lumenvpn.vpn

import com.ixdarix.lumenvpn.data.ServerIdentity
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.ServerParser
import com.ixdarix.lumenvpn.data.XraySubscriptionParser
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.Locale

object XrayConfigBuilder {
    /**
     * Port of the loopback SOCKS inbound; it is a public const, so other code can use the same
     * value.
     */
    const val LOCAL_PROXY_PORT = 10808
    /**
     * When normalizeOutbounds must pick an outbound to tag "proxy", it passes over these protocols
     * and takes the first outbound with any other protocol.
     */
    private val skipOutboundProtocols = setOf("freedom", "blackhole", "dns", "socks", "http")
    /**
     * The lenient parser accepts non-strict JSON in subscription arrays and ignores unknown keys;
     * the same instance encodes every result.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
    }

    /**
     * A body starting with "[" counts as Xray even if it would not parse, and one starting with
     * "{" never counts; any other body counts only if XraySubscriptionParser finds at least one
     * server in it.
     */
    fun isXraySubscription(body: String): Boolean {
        val trimmed = body.trim()
        return trimmed.startsWith("[") ||
            (!trimmed.startsWith("{") && XraySubscriptionParser.parseServers(body).isNotEmpty())
    }

    /**
     * Dispatches on the first non-blank character. When the base64 path returns null (an object
     * body, undecodable text or no vless lines), that null becomes a single IllegalStateException.
     */
    fun buildRunnableConfig(subscriptionBody: String, selection: String?, directRussia: Boolean = false): String {
        val body = subscriptionBody.trim()
        if (body.startsWith("[")) return buildFromXrayArray(body, selection, directRussia)
        return buildFromBase64Uris(body, selection, directRussia)
            ?: throw IllegalStateException("Неподдерживаемый формат подписки")
    }

    private fun buildFromXrayArray(body: String, selection: String?, directRussia: Boolean): String {
        // Valid JSON that is not an array fails here; an element that is not an object makes
        // jsonObject throw on the next line.
        val array = json.parseToJsonElement(body) as? JsonArray
            ?: throw IllegalStateException("Некорректная Xray-подписка")
        val configs = array.map { it.jsonObject }
        // Configs the parser cannot read are dropped, so the later indices point into parsed, not
        // into configs; ConfigCandidate keeps each server tied to its source object.
        val parsed = configs.mapNotNull { cfg ->
            parseConfigServer(cfg)?.let { ConfigCandidate(cfg, it) }
        }
        val keyed = ServerIdentity.assignSelectionKeys(parsed.map { it.server })
        // The same index is used on both parsed and keyed, which relies on assignSelectionKeys
        // returning a list in parsed's order.
        val selectedIndex = ServerIdentity.findSelectionIndex(keyed, selection)
        val selectedConfig = parsed.getOrNull(selectedIndex)?.config
        // The display name, or the source tag when the name is blank, becomes the remarks of the
        // output.
        val selectedName = keyed.getOrNull(selectedIndex)?.let { it.displayName.ifBlank { it.sourceTag } }
        if (configs.isEmpty()) throw IllegalStateException("Пустая подписка")
        // A selection that matches nothing fails the build instead of falling back to another
        // server.
        if (selectedIndex < 0) throw IllegalStateException("Selected server was not found: ${selection.orEmpty()}")
        val name = selectedName
            ?: configs.firstOrNull()?.get("remarks")?.jsonPrimitive?.content
            ?: throw IllegalStateException("Нет доступных серверов")
        val cfg = selectedConfig
            ?: configs.firstOrNull { it["remarks"]?.jsonPrimitive?.content == name }
            ?: throw IllegalStateException("Сервер не найден: $name")

        // Only dns and outbounds come from the chosen config; routing and inbounds are always
        // replaced, so routing rules in the subscription are discarded.
        val config = buildJsonObject {
            put("dns", buildDns(cfg["dns"]?.jsonObject, directRussia))
            put("routing", buildRouting(directRussia))
            put("inbounds", buildSocksInbound(directRussia))
            // normalizeOutbounds ensures the "proxy", "direct" and "block" tags exist, so the
            // rules from buildRouting have targets.
            put("outbounds", normalizeOutbounds(cfg["outbounds"]?.jsonArray))
            put("remarks", name)
        }
        return json.encodeToString(JsonObject.serializer(), config)
    }

    /**
     * Returns null instead of throwing when the body is not this format, so the caller raises one
     * common error.
     */
    private fun buildFromBase64Uris(body: String, selection: String?, directRussia: Boolean): String? {
        if (body.startsWith("{") || body.startsWith("[")) return null
        val decoded = try {
            String(decodeBase64(body), Charsets.UTF_8)
        } catch (e: Exception) {
            return null
        }
        val uris = decoded.lines().map { it.trim() }.filter { it.startsWith("vless://", ignoreCase = true) }
        if (uris.isEmpty()) return null
        // Lines that vlessUriToServer rejects are dropped, so parsed[selectedIndex].uri is the raw
        // line of the chosen server.
        val parsed = uris.mapNotNull { uri ->
            ServerParser.vlessUriToServer(uri)?.let { UriCandidate(uri, it) }
        }
        val keyed = ServerIdentity.assignSelectionKeys(parsed.map { it.server })
        val selectedIndex = ServerIdentity.findSelectionIndex(keyed, selection)
        if (selectedIndex < 0) throw IllegalStateException("Selected server was not found: ${selection.orEmpty()}")
        val selectedOption = keyed[selectedIndex]
        val selectedUri = parsed[selectedIndex].uri
        val tag = selectedOption.displayName.ifBlank { selectedOption.sourceTag }
        // The outbound is rebuilt from the raw URI, not from ServerOption, and vlessUriToOutbound
        // always tags it "proxy" to match the routing rules.
        val outbound = vlessUriToOutbound(selectedUri, tag)
        val config = buildJsonObject {
            put("dns", buildDns(null, directRussia))
            put("routing", buildRouting(directRussia))
            put("inbounds", buildSocksInbound(directRussia))
            // The proxy outbound comes first, and the direct and block outbounds use the same tags
            // that normalizeOutbounds adds on the array path.
            put("outbounds", buildJsonArray {
                add(outbound)
                add(buildJsonObject {
                    put("tag", "direct")
                    put("protocol", "freedom")
                })
                add(buildJsonObject {
                    put("tag", "block")
                    put("protocol", "blackhole")
                })
            })
            put("remarks", tag)
        }
        return json.encodeToString(JsonObject.serializer(), config)
    }

    private fun buildDns(dns: JsonObject?, directRussia: Boolean): JsonObject {
        if (!directRussia) return dns ?: buildJsonObject {
            put("servers", buildJsonArray {
                add("1.1.1.1")
                add("1.0.0.1")
            })
            put("queryStrategy", "UseIP")
        }
        // Each object entry serves only the domains it lists. The plain "localhost" entry resolves
        // through the system resolver and handles names that no domain list matches.
        return buildJsonObject {
            put("servers", buildJsonArray {
                add(buildJsonObject {
                    put("address", "1.1.1.1")
                    put("domains", buildJsonArray { add("geosite:geolocation-!cn") })
                })
                add(buildJsonObject {
                    put("address", "")
                    put("domains", buildJsonArray {
                        add("geosite:category-ru")
                        add("geosite:category-gov-ru")
                    })
                })
                add("localhost")
            })
            put("queryStrategy", "UseIP")
        }
    }

    /**
     * In the default mode, a single catch-all rule sends all TCP and UDP traffic to the "proxy"
     * outbound.
     */
    private fun buildRouting(directRussia: Boolean): JsonObject {
        if (!directRussia) {
            return buildJsonObject {
                put("domainStrategy", "")
                put("domainMatcher", "hybrid")
                put("rules", buildJsonArray {
                    add(buildJsonObject {
                        put("type", "field")
                        put("network", "tcp,udp")
                        put("outboundTag", "proxy")
                    })
                })
            }
        }
        // Rules are checked top-down and the first match wins. The direct rules for private and
        // Russian domains must stay ahead of the final catch-all proxy rule, or that rule would
        // capture them.
        return buildJsonObject {
            put("domainStrategy", "")
            put("domainMatcher", "hybrid")
            put("rules", buildJsonArray {
                add(buildJsonObject {
                    put("type", "field")
                    put("domain", buildJsonArray { add("geosite:private") })
                    put("outboundTag", "direct")
                })
                add(buildJsonObject {
                    put("type", "field")
                    put("domain", buildJsonArray {
                        add("geosite:category-ru")
                        add("geosite:category-gov-ru")
                        add("geosite:category-bank-ru")
                        add("geosite:category-media-ru")
                    })
                    put("outboundTag", "direct")
                })
                add(buildJsonObject {
                    put("type", "field")
                    put("domain", buildJsonArray {
                        // These regular expressions match host names that end in .ru or .su.
                        add("regexp:.*\\.ru$")
                        add("regexp:.*\\.su$")
                        add("")
                    })
                    put("outboundTag", "direct")
                })
                add(buildJsonObject {
                    put("type", "field")
                    put("", buildJsonArray {
                        add("")
                        add("")
                    })
                    put("outboundTag", "direct")
                })
                add(buildJsonObject {
                    put("type", "field")
                    put("network", "tcp,udp")
                    put("outboundTag", "proxy")
                })
            })
        }
    }

    /**
     * Builds a single SOCKS listener on loopback with no auth and with UDP enabled. Sniffing http,
     * tls and quic recovers domain names, so domain rules can also match connections made to bare
     * IPs.
     */
    private fun buildSocksInbound(directRussia: Boolean) = buildJsonArray {
        add(buildJsonObject {
            put("tag", "socks-in")
            put("port", LOCAL_PROXY_PORT)
            put("listen", "127.0.0.1")
            put("protocol", "socks")
            put("settings", buildJsonObject {
                put("udp", true)
                put("auth", "noauth")
            })
            put("sniffing", buildJsonObject {
                put("enabled", true)
                // With routeOnly, the sniffed domain is used only for routing and the connection
                // keeps its original destination; this is turned on only in the mode that has
                // domain-based direct rules.
                put("routeOnly", directRussia)
                put("destOverride", buildJsonArray {
                    add("http")
                    add("tls")
                    add("quic")
                })
            })
        })
    }

    /**
     * If the require fails or the MIME decoder throws, the URL-safe decoder is tried instead.
     * Whitespace is stripped first because that decoder rejects line breaks, and its exception
     * propagates to the caller.
     */
    private fun decodeBase64(value: String): ByteArray = runCatching {
        // The MIME decoder skips the URL-safe '-' and '_', so such a body goes to the URL decoder.
        require('-' !in value && '_' !in value)
        Base64.getMimeDecoder().decode(value)
    }.getOrElse {
        Base64.getUrlDecoder().decode(value.filterNot(Char::isWhitespace))
    }

    /**
     * Works on a mutable copy, which is empty when outbounds is null. If no outbound is tagged
     * "proxy", the first one whose protocol is outside skipOutboundProtocols is retagged. For
     * example, [freedom tagged "direct", vless tagged "out"] becomes [direct, vless tagged
     * "proxy"]. Outbounds with no protocol field are never chosen, and if nothing qualifies, no
     * proxy outbound exists.
     */
    private fun normalizeOutbounds(outbounds: JsonArray?): JsonArray {
        val list = outbounds?.map { it.jsonObject }?.toMutableList() ?: mutableListOf()
        if (!hasTag(list, "proxy")) {
            val index = list.indexOfFirst { outbound ->
                val protocol = outbound["protocol"]?.jsonPrimitive?.content
                protocol != null && protocol !in skipOutboundProtocols
            }
            if (index >= 0) {
                val original = list[index]
                list[index] = buildJsonObject {
                    // Copying every key and then putting "tag" overwrites any existing tag,
                    // because a later put replaces the earlier value.
                    original.forEach { (key, value) -> put(key, value) }
                    put("tag", "proxy")
                }
            }
        }
        // Missing direct or block outbounds are added at the end, so they never take the first
        // position.
        if (!hasTag(list, "direct")) {
            list += buildJsonObject {
                put("tag", "direct")
                put("protocol", "freedom")
            }
        }
        if (!hasTag(list, "block")) {
            list += buildJsonObject {
                put("tag", "block")
                put("protocol", "blackhole")
            }
        }
        return JsonArray(list)
    }

    /**
     * Each candidate pairs a parsed server with the raw input it came from, so the selected index
     * leads back to its source.
     */
    data class UriCandidate(val uri: String, val server: ServerOption)
    data class ConfigCandidate(val config: JsonObject, val server: ServerOption)

    /**
     * Wraps the config in a one-element array to reuse the array parser and keeps only its first
     * server. identityMaterial is then replaced with a fingerprint of the full config JSON, so
     * identity follows the config's content.
     */
    private fun parseConfigServer(config: JsonObject): ServerOption? {
        val parsed = XraySubscriptionParser.parseServers("[${config}]").firstOrNull() ?: return null
        return parsed.copy(identityMaterial = ServerIdentity.fingerprint(config.toString()))
    }

    internal fun vlessUriToOutbound(uri: String, tag: String): JsonObject {
        val link = uri.substringAfter("://").substringBefore('#')
        val at = link.indexOf('@')
        require(at > 0) { "Некорректная VLESS-ссылка" }
        val id = link.substring(0, at)
        val hostPart = link.substring(at + 1)
        val authority = URI("tcp://${hostPart.substringBefore('?')}")
        val host = authority.host?.trim() ?: throw IllegalStateException("Некорректный сервер")
        // URI reports -1 when no port is given, and that becomes 443. A null host means the
        // authority could not be read as host:port.
        val port = authority.port.takeIf { it >= 0 } ?: 443
        require(host.isNotBlank() && port in 1..65535) { "Некорректный порт" }
        // Parameter keys are decoded and lowercased. A later duplicate key overwrites an earlier
        // one, and a key without '=' maps to an empty value.
        val rawParams = link.substringAfter('?', "").split('&').filter(String::isNotEmpty)
        val params = rawParams.associate {
            val parts = it.split('=', limit = 2)
            decodeParam(parts[0]).lowercase(Locale.ROOT) to (if (parts.size == 2) decodeParam(parts[1]) else "")
        }
        // type defaults to tcp; for networks other than ws, grpc and xhttp, only network is
        // written.
        val network = parameter(params, "type")?.lowercase(Locale.ROOT) ?: "tcp"
        val stream = buildJsonObject {
            put("network", network)
            when (network) {
                "ws" -> put("wsSettings", buildJsonObject {
                    put("path", parameter(params, "path") ?: "/")
                    parameter(params, "host")?.let { put("headers", buildJsonObject { put("Host", it) }) }
                })
                "grpc" -> put("grpcSettings", buildJsonObject {
                    put("serviceName", parameter(params, "serviceName") ?: "")
                    parameter(params, "authority")?.let { put("authority", it) }
                    // multiMode is written as true only if mode is "multi" or multiMode is truthy;
                    // otherwise the key is left out.
                    if (parameter(params, "mode").equals("multi", true) || truth(parameter(params, "multiMode"))) put("multiMode", true)
                })
                "xhttp" -> put("xhttpSettings", buildJsonObject {
                    put("path", parameter(params, "path") ?: "/")
                    put("mode", parameter(params, "mode") ?: "auto")
                    parameter(params, "host")?.let { put("host", it) }
                    jsonParameter(params, "extra")?.let { put("extra", it) }
                })
            }
            jsonParameter(params, "", "finalmask")?.let { put("finalmask", it) }
            // A missing or unrecognized security value leaves the stream without any security
            // settings.
            when (parameter(params, "security")?.lowercase(Locale.ROOT)) {
                "reality" -> {
                    put("security", "reality")
                    put("realitySettings", buildJsonObject {
                        // SNI falls back to the server host and the fingerprint falls back to
                        // "chrome"; the public key is taken from pbk, password or publicKey, in
                        // that order.
                        put("serverName", parameter(params, "", "serverName") ?: host)
                        put("password", parameter(params, "pbk", "password", "publicKey") ?: "")
                        put("shortId", parameter(params, "sid", "shortId") ?: "")
                        put("fingerprint", parameter(params, "", "fingerprint") ?: "chrome")
                        parameter(params, "", "")?.takeIf { it.isNotBlank() }?.let { put("", it) }
                        parameter(params, "", "spiderX")?.let { put("spiderX", it) }
                    })
                }
                "tls" -> {
                    put("security", "tls")
                    put("tlsSettings", buildJsonObject {
                        put("serverName", parameter(params, "", "serverName") ?: host)
                        put("fingerprint", parameter(params, "", "fingerprint") ?: "chrome")
                        // alpn is a comma list with blanks dropped, so "h2,,http/1.1" becomes
                        // ["h2","http/1.1"].
                        parameter(params, "alpn")?.takeIf { it.isNotBlank() }?.let {
                            put("alpn", buildJsonArray { it.split(',').filter(String::isNotBlank).forEach { value -> add(value) } })
                        }
                        parameter(params, "allowInsecure", "insecure")?.let { put("allowInsecure", truth(it)) }
                    })
                }
            }
        }
        return buildJsonObject {
            put("tag", "proxy")
            put("protocol", "vless")
            put("settings", buildJsonObject {
                put("vnext", buildJsonArray {
                    add(buildJsonObject {
                        put("address", host)
                        put("port", port)
                        put("users", buildJsonArray {
                            add(buildJsonObject {
                                put("id", id)
                                // encryption defaults to "none" when it is missing or blank; flow
                                // is written only when it is non-blank.
                                put("encryption", parameter(params, "encryption")?.takeIf(String::isNotBlank) ?: "none")
                                parameter(params, "flow")?.takeIf(String::isNotBlank)?.let { put("flow", it) }
                            })
                        })
                    })
                })
            })
            put("streamSettings", stream)
        }
    }

    /**
     * Each '+' is escaped first, so a literal plus survives decoding instead of becoming a space,
     * which keeps base64-style values such as keys intact.
     */
    private fun decodeParam(value: String): String =
        URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8.name())

    /**
     * Returns the value of the first alias present in the map. Aliases are lowercased to match the
     * stored keys, and an empty value still counts as found.
     */
    private fun parameter(params: Map<String, String>, vararg names: String) =
        names.firstNotNullOfOrNull { params[it.lowercase(Locale.ROOT)] }

    /**
     * A missing or blank value gives null, and malformed JSON makes the parser throw. Parsing uses
     * the default strict Json, not the lenient instance.
     */
    private fun jsonParameter(params: Map<String, String>, vararg names: String): JsonObject? {
        val raw = parameter(params, *names)?.takeIf(String::isNotBlank) ?: return null
        return Json.parseToJsonElement(raw) as? JsonObject
            ?: throw IllegalStateException("Некорректный JSON-параметр VLESS")
    }

    /**
     * Only "1" and "true" in any letter case count as true; null is false.
     */
    private fun truth(value: String?) = value == "1" || value.equals("true", true)
    /**
     * Compares each tag's content; an outbound with no tag never matches.
     */
    private fun hasTag(items: List<JsonObject>, tag: String) = items.any { it["tag"]?.jsonPrimitive?.content == tag }
}
