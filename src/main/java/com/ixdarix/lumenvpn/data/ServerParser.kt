package com.ixdarix.lumenvpn.data

import com.ixdarix.lumenvpn.vpn.ServerCapabilities
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.net.URLDecoder
import java.util.Base64
import java.util.Locale
import java.util.regex.Pattern

/**
 * Parses subscription content into grouped server options.
 *
 * Accepted forms:
 * - raw sing-box JSON (object with "outbounds" / "endpoints" arrays)
 * - base64-encoded sing-box JSON subscription
 * - base64-encoded newline-separated vless:// URIs
 * - raw Xray JSON config (array of config objects)
 *
 * Outbounds of the types in [skipTypes], outbounds without a tag or "server",
 * and test/demo/localhost tags are skipped.
 *
 * [parseServers] returns one [ServerOption] per parsed endpoint.
 * [parse] groups those endpoints by country (XX fallback) into [CountryGroup]s.
 */
object ServerParser {

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    private val skipTypes = setOf("selector", "urltest", "direct", "dns", "block", "bypass")

    private val testTagRegex = Regex("""^(test|demo|localhost|local)(\b|[-_].*)?$""", RegexOption.IGNORE_CASE)

    /**
     * Parses [subscriptionBody] and groups the servers by the country guessed
     * from their names, sorted by country.
     */
    fun parse(subscriptionBody: String): List<CountryGroup> {
        val servers = parseServers(subscriptionBody)

        return servers
            .groupBy { server ->
                val name = server.displayName.ifBlank { server.sourceTag }
                CountryInfo.guessFromTag(name)
            }
            .map { (guess, entries) ->
                val (country, code) = guess
                CountryGroup(
                    country = country,
                    countryCode = code,
                    flag = CountryInfo.flagEmoji(code),
                    servers = entries,
                )
            }
            .sortedBy { it.country }
    }

    /**
     * Extracts all servers from [subscriptionBody] with selection keys assigned.
     */
    fun parseServers(subscriptionBody: String): List<ServerOption> {
        val body = subscriptionBody.trim()

        if (body.startsWith("[")) {
            return parseServersFromArray(body)
        }
        parseRoot(body)?.let { return ServerIdentity.assignSelectionKeys(parseFromJsonRoot(it)) }
        return parseFromBase64Uris(body)
    }

    /**
     * Return the outbound JSON for [tag] from [subscriptionBody], or null.
     * Only for sing-box JSON formats.
     */
    fun findOutboundJson(subscriptionBody: String, tag: String): JsonObject? {
        val root = parseRoot(subscriptionBody) ?: return null

        val candidates = buildList {
            listOf("outbounds", "endpoints").forEach { key ->
                (root[key] as? JsonArray)?.forEach { element ->
                    val obj = element as? JsonObject ?: return@forEach
                    outboundToServer(obj)?.let { add(obj to it) }
                }
            }
        }
        val index = ServerIdentity.findSelectionIndex(
            ServerIdentity.assignSelectionKeys(candidates.map { it.second }),
            tag,
        )
        return candidates.getOrNull(index)?.first
    }

    // -- Parsing helpers -----------------------------------------------

    private fun collectFromArray(array: JsonArray, results: MutableList<ServerOption>) {
        for (element in array) {
            val obj = element.jsonObject
            outboundToServer(obj)?.let { results.add(it) }
            // Check nested "outbounds" inside this object (some configs embed them)
            val nested = obj["outbounds"] as? JsonArray
            if (nested != null) {
                for (nestedObj in nested) {
                    val outbound = nestedObj as? JsonObject ?: continue
                    outboundToServer(outbound)?.let { results.add(it) }
                }
            }
        }
    }

    /**
     * Convert a sing-box outbound object into a [ServerOption], or null if it
     * should be skipped / classified as test.
     */
    private fun outboundToServer(outbound: JsonObject): ServerOption? {
        val rawType = (outbound["type"] as? JsonPrimitive)?.content ?: return null
        val type = if (rawType.lowercase(Locale.ROOT) == "hy2") "hysteria2" else rawType

        // Skip selectors, urltests, directs and other non-endpoint types.
        if (type in skipTypes) return null

        val rawTag = (outbound["tag"] as? JsonPrimitive)?.content ?: return null

        // Test-tag classification
        if (isTestTag(rawTag)) return null

        // Must have a server address to be connectable
        val host = extractHost(outbound) ?: return null
        val port = extractPort(outbound, type)
        val connectable = ServerCapabilities.isOutboundConnectable(outbound)
        val reason = ServerCapabilities.unsupportedReason(outbound)

        return ServerOption(
            tag = rawTag,
            host = host,
            port = port,
            protocolLabel = ProtocolLabel.fromSingboxOutbound(outbound, type),
            connectable = connectable,
            unsupportedReason = reason,
            displayName = rawTag,
            sourceTag = rawTag,
            identityMaterial = ServerIdentity.fingerprint(outbound.toString()),
        )
    }

    /**
     * Extract the server host from the outbound's "server" field.
     */
    private fun extractHost(outbound: JsonObject): String? {
        val hosted = (outbound["server"] as? JsonPrimitive)?.content
        if (!hosted.isNullOrBlank()) return hosted
        return null
    }

    private fun extractPort(outbound: JsonObject, type: String): Int {
        (outbound["server_port"] as? JsonPrimitive)?.content?.toIntOrNull()?.let { return it }
        (outbound["port"] as? JsonPrimitive)?.content?.toIntOrNull()?.let { return it }
        (outbound["server_ports"] as? JsonArray)?.forEach { raw ->
            val first = (raw as? JsonPrimitive)?.content?.toIntOrNull()
            if (first != null) return first
        }
        return defaultPort(type)
    }

    private fun defaultPort(type: String): Int = when (type) {
        "hysteria2", "hysteria", "tuic" -> 443
        else -> 443
    }

    /**
     * Return true if the tag is a test/demo/localhost entry.
     */
    private fun isTestTag(tag: String): Boolean {
        val t = tag.trim()
        return testTagRegex.containsMatchIn(t)
    }

    // -- JSON detection -------------------------------------------------

    private fun parseRoot(body: String): JsonObject? {
        val trimmed = body.trim()

        // Try raw JSON object
        if (trimmed.startsWith("{")) {
            return runCatching { json.parseToJsonElement(trimmed) as? JsonObject }.getOrNull()
        }

        // Try base64 JSON
        if (Pattern.compile("^[A-Za-z0-9+/=_\\-\\s]+$").matcher(trimmed).matches()) {
            val decoded = runCatching {
                String(decodeBase64(trimmed), Charsets.UTF_8)
            }.getOrNull() ?: return null
            if (decoded.trim().startsWith("{")) {
                return runCatching { json.parseToJsonElement(decoded) as? JsonObject }.getOrNull()
            }
        }

        return null
    }

    // -- Base64 VLess URI parsing --------------------------------------

    private fun parseFromBase64Uris(b64: String): List<ServerOption> {
        val body = b64.trim()
        val decoded = try {
            // If it starts with '{', it is JSON, not URI list
            if (body.startsWith("{")) return emptyList()

            String(decodeBase64(body), Charsets.UTF_8)
        } catch (_: Exception) {
            return emptyList()
        }

        val vlessUris = decoded.lines()
            .map { it.trim() }
            .filter { it.startsWith("vless://", ignoreCase = true) }

        return vlessUris.mapNotNull { vlessUriToServer(it) }
            .let(ServerIdentity::assignSelectionKeys)
    }

    private fun decodeBase64(s: String): ByteArray {
        return try {
            // The MIME decoder skips the URL-safe '-' and '_', so such a body goes to the URL decoder.
            require('-' !in s && '_' !in s)
            Base64.getMimeDecoder().decode(s)
        } catch (_: Throwable) {
            Base64.getUrlDecoder().decode(s.filterNot(Char::isWhitespace))
        }
    }

    /**
     * Parse a single vless:// URI into a [ServerOption].
     *
     * Format approx:  `vless://<uuid>@<host>:<port>?<params>#<name>`
     * Fragment is URL-encoded.
     * Test/localhost tags are rejected.
     */
    internal fun vlessUriToServer(uri: String): ServerOption? {
        if (!uri.startsWith("vless://", ignoreCase = true)) return null
        val body = uri.substring("vless://".length)

        // Split fragment
        val hashIdx = body.indexOf('#')
        val fragment = if (hashIdx >= 0) body.substring(hashIdx + 1) else "server"
        val headerPart = if (hashIdx >= 0) body.substring(0, hashIdx) else body

        // Split at the first '@'
        val atIdx = headerPart.indexOf('@')
        if (atIdx < 0) return null
        val hostPart = headerPart.substring(atIdx + 1)

        // Split at '?' - params
        val qIdx = hostPart.indexOf('?')
        val hostPortStr = if (qIdx >= 0) hostPart.substring(0, qIdx) else hostPart
        val paramsRaw = if (qIdx >= 0) hostPart.substring(qIdx + 1) else ""

        // Split host:port at the last ':' so IPv6 hosts keep their colons
        val lastColon = hostPortStr.lastIndexOf(':')
        if (lastColon < 0) return null
        var host = hostPortStr.substring(0, lastColon).trim()
        if (host.isBlank()) return null
        val port = hostPortStr.substring(lastColon + 1).toIntOrNull() ?: return null
        if (port !in 1..65535) return null

        val decodedName = runCatching { URLDecoder.decode(fragment, Charsets.UTF_8.name()) }.getOrNull() ?: return null
        val label = decodedName.takeIf { it.isNotBlank() } ?: host
        if (isTestTag(label)) return null

        // Parse query params; pairs whose value fails to decode are dropped
        val params = paramsRaw.split('&').mapNotNull { pair ->
            val pieces = pair.split('=', limit = 2)
            if (pieces.size == 2) runCatching { Pair(pieces[0], URLDecoder.decode(pieces[1], Charsets.UTF_8.name())) }.getOrNull() else null
        }.toMap()

        return ServerOption(
            tag = label,
            host = host,
            port = port,
            protocolLabel = ProtocolLabel.fromVlessUriParams(params),
            displayName = label,
            sourceTag = label,
            identityMaterial = ServerIdentity.fingerprint(uri),
        )
    }

    // -- Xray subscription ----------------------------------------------

    /**
     * Parses each object of a root JSON array via [XraySubscriptionParser],
     * keeping the first server of each.
     */
    private fun parseServersFromArray(body: String): List<ServerOption> {
        val array = runCatching { json.parseToJsonElement(body) as? JsonArray }.getOrNull() ?: return emptyList()
        return array.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            val xray = XraySubscriptionParser.parseServers(
                listOf(obj).joinToString(prefix = "[", postfix = "]", separator = ",")
            ).firstOrNull() ?: return@mapNotNull null
            xray.copy(identityMaterial = ServerIdentity.fingerprint(obj.toString()))
        }.let(ServerIdentity::assignSelectionKeys)
    }

    /**
     * Collects servers from the "outbounds" and "endpoints" arrays of a sing-box root.
     */
    private fun parseFromJsonRoot(root: JsonObject): List<ServerOption> {
        val results = mutableListOf<ServerOption>()
        listOf("outbounds", "endpoints").forEach { key ->
            val array = root[key] as? JsonArray ?: return@forEach
            collectFromArray(array, results)
        }
        return results
    }
}
