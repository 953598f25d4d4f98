/*
 * Classifies imported profile text and extracts its server list. parse cleans the text, lets
 * detect choose a format and the body to store, gives the profile a fresh random id, and accepts
 * it only if HybridCoreConfig.validate passes and servers finds at least one entry. detect runs
 * its checks in a fixed order, recursing on base64 that decodes to JSON, and falls back to YAML
 * turned into JSON by toJson. servers reads the stored body back per format, so it has to agree
 * with what detect stored.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import org.snakeyaml.engine.v2.api.Load
import org.snakeyaml.engine.v2.api.LoadSettings
import org.snakeyaml.engine.v2.schema.CoreSchema
import java.net.URI
import java.util.Base64
import java.util.UUID

/**
 * Turns imported text (subscription, share links, Xray/sing-box JSON, Clash/Mihomo YAML or an
 * AmneziaWG .conf) into a [LocalVpnProfile], and lists the servers of a stored profile.
 * Clash/Mihomo YAML is stored as JSON, the form HybridCoreConfig reads.
 */
object LocalProfileParser {
    fun parse(name: String?, body: String, url: String?): LocalVpnProfile {
        val text = body.trim().trimStart('\uFEFF')
        if (text.isEmpty()) throw IllegalArgumentException()
        val (format, stored) = detect(text)
        // The name falls back in order: the trimmed given name if not empty, then the host of url
        // (null when url is absent, unparseable or has no host), then the label of the format's
        // native core.
        val profile = LocalVpnProfile(
            id = UUID.randomUUID().toString(),
            name = name?.trim()?.takeIf(String::isNotEmpty)
                ?: url?.let { runCatching { URI(it).host }.getOrNull() }
                ?: HybridCoreConfig.nativeCore(format).label,
            body = stored,
            format = format,
            url = url,
        )
        HybridCoreConfig.validate(profile)
        if (servers(profile).isEmpty()) throw IllegalArgumentException()
        return profile
    }

    fun servers(profile: LocalVpnProfile): List<ServerOption> = when (profile.format) {
        LocalProfileFormat.XRAY_SUBSCRIPTION, LocalProfileFormat.SING_BOX -> ServerParser.parseServers(profile.body)
        LocalProfileFormat.XRAY_CONFIG -> {
            val root = Json.parseToJsonElement(profile.body).jsonObject
            val remarks = (root["remarks"] as? JsonPrimitive)?.contentOrNull
            // A single Xray config is wrapped in a one-element array so ServerParser reads it like
            // a subscription; a missing or blank remarks is filled in, e.g. {"outbounds":[…]} in a
            // profile named Home is parsed as [{"outbounds":[…],"remarks":"Home"}].
            val named = if (remarks.isNullOrBlank()) JsonObject(root + ("remarks" to JsonPrimitive(profile.name))) else root
            ServerParser.parseServers("[$named]")
        }
        LocalProfileFormat.MIHOMO -> {
            val proxies = Json.parseToJsonElement(profile.body).jsonObject["proxies"] as? JsonArray
            ServerIdentity.assignSelectionKeys(proxies.orEmpty().mapNotNull { element ->
                val proxy = element as? JsonObject ?: return@mapNotNull null
                fun text(key: String) = (proxy[key] as? JsonPrimitive)?.contentOrNull?.takeIf(String::isNotBlank)
                val type = text("type").orEmpty()
                ServerOption(
                    tag = text("name") ?: return@mapNotNull null,
                    host = text("server") ?: return@mapNotNull null,
                    port = text("port")?.toIntOrNull() ?: 443,
                    protocolLabel = ProtocolLabel.fromSingboxOutbound(JsonObject(emptyMap()), if (type == "ss") "shadowsocks" else type),
                    identityMaterial = ServerIdentity.fingerprint(proxy.toString()),
                )
            })
        }
        LocalProfileFormat.AMNEZIA_WG -> {
            val endpoint = profile.body.lines()
                .map { it.substringBefore('#').trim() }
                .firstOrNull { it.substringBefore('=').trim() == "Endpoint" }
                ?.substringAfter('=')?.trim()
            val address = endpoint?.let { runCatching { URI("udp://$it") }.getOrNull() }
            if (address?.host == null) emptyList()
            else ServerIdentity.assignSelectionKeys(
                listOf(ServerOption(tag = profile.name, host = address.host, port = address.port, protocolLabel = VpnCoreKind.AMNEZIA_WG.label)),
            )
        }
    }

    /**
     * Order decides the format: AmneziaWG comes first, since a .conf can begin with a bracketed
     * section; then JSON by its first character; then base64 wrapping JSON, re-detected so the
     * decoded text is stored; then normalized subscriptions, VLESS-only link lists, anything
     * ServerParser reads, and YAML last.
     */
    private fun detect(text: String): Pair<LocalProfileFormat, String> {
        if (AmneziaConfig.isNative(text)) return LocalProfileFormat.AMNEZIA_WG to text
        if (text.startsWith("[")) return LocalProfileFormat.XRAY_SUBSCRIPTION to text
        if (text.startsWith("{")) return jsonFormat(Json.parseToJsonElement(text).jsonObject) to text
        val decoded = runCatching { UriSubscription.decode64(text).trim() }.getOrNull()
        if (decoded != null && (decoded.startsWith("{") || decoded.startsWith("["))) return detect(decoded)
        UriSubscription.normalize(text)?.let { return LocalProfileFormat.XRAY_SUBSCRIPTION to it }
        val links = text.lines().map(String::trim).filter(String::isNotEmpty)
        // Only VLESS links: kept as the base64 list the subscription parsers read.
        if (links.all { it.startsWith("vless://", ignoreCase = true) }) {
            return LocalProfileFormat.XRAY_SUBSCRIPTION to Base64.getEncoder().encodeToString(links.joinToString("\n").toByteArray())
        }
        if (ServerParser.parseServers(text).isNotEmpty()) return LocalProfileFormat.XRAY_SUBSCRIPTION to text
        val yaml = Load(LoadSettings.builder().setSchema(CoreSchema()).build()).loadFromString(text)
        val root = toJson(yaml) as? JsonObject ?: throw IllegalArgumentException()
        return jsonFormat(root) to root.toString()
    }

    /**
     * Priority order: proxies or proxy-providers means MIHOMO even if outbounds exist; an outbound
     * object with a protocol key means XRAY_CONFIG, so {"outbounds":[{"protocol":"vless"}]} is
     * Xray while {"outbounds":[{"type":"vless"}]} is SING_BOX; anything with neither outbounds nor
     * endpoints throws IllegalArgumentException.
     */
    private fun jsonFormat(root: JsonObject): LocalProfileFormat {
        val outbounds = root["outbounds"] as? JsonArray
        return when {
            "proxies" in root || "proxy-providers" in root -> LocalProfileFormat.MIHOMO
            outbounds.orEmpty().any { (it as? JsonObject)?.containsKey("protocol") == true } -> LocalProfileFormat.XRAY_CONFIG
            outbounds != null || "endpoints" in root -> LocalProfileFormat.SING_BOX
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Map keys become strings through toString, so YAML keys 1 and "1" collide and the later entry
     * wins; booleans and numbers keep their JSON type, and any other scalar becomes a string.
     */
    private fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is Map<*, *> -> JsonObject(value.entries.associate { (key, child) -> key.toString() to toJson(child) })
        is List<*> -> JsonArray(value.map(::toJson))
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
}
