/*
 * Chooses which proxy core runs a saved profile and turns that profile into the config the core is
 * started with. build calls resolve to pick the core, then takes one of three paths: it hands
 * AmneziaWG text to AmneziaConfig, it builds an Xray config from a subscription and converts it
 * for another core when needed, or it rewrites a full native profile so it only listens on the
 * local loopback proxy port. validate and validateReferences reject local file or script keys,
 * process rules and non-HTTPS providers, and build runs validate before rewriting full profiles.
 * The object holds no state, and its own checks throw IllegalArgumentException with a message for
 * the user.
 */
package com.ixdarix.lumenvpn.data

import com.ixdarix.lumenvpn.vpn.XrayConfigBuilder
import java.io.File
import java.net.URI
import java.security.MessageDigest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

object HybridCoreConfig {
    /**
     * Returns the core to run. AUTO means the profile's native core, except that a JSON-array
     * subscription can be moved to another core by the features of its chosen proxy.
     */
    fun resolve(
        format: LocalProfileFormat,
        requested: VpnCoreKind,
        subscription: String? = null,
        selection: String? = null
    ): VpnCoreKind {
        val native = nativeCore(format)
        var selected = if (requested == VpnCoreKind.AUTO) native else requested
        // This check runs before the auto logic, so an explicit AmneziaWG request on any
        // non-Amnezia format fails even for subscriptions.
        if (selected == VpnCoreKind.AMNEZIA_WG && format != LocalProfileFormat.AMNEZIA_WG)
            throw IllegalArgumentException("AmneziaWG требует родной .conf-профиль; VLESS/Clash нельзя превратить в AmneziaWG")
        if (requested == VpnCoreKind.AUTO && format == LocalProfileFormat.XRAY_SUBSCRIPTION && subscription != null) {
            val trimmed = subscription.trim()
            // Only a JSON-array subscription is inspected; link-list subscriptions in auto mode
            // stay on Xray.
            if (trimmed.startsWith("[")) {
                val parsed = ServerParser.parseServers(subscription)
                val index = ServerIdentity.findSelectionIndex(parsed, selection).takeIf { it >= 0 }
                // The index counts only the configs the parser kept, so skipped ones are left out here too.
                val root = Json.parseToJsonElement(subscription).jsonArray
                    .filter { ServerParser.parseServers("[$it]").isNotEmpty() }
                // An unknown or missing selection gives -1, which falls back to the first kept
                // config.
                val profile = root.getOrNull(index ?: 0)?.jsonObject
                // The first outbound that is not a local helper protocol is taken as the real
                // proxy.
                val proxy = profile?.get("outbounds")?.jsonArray
                    ?.map(JsonElement::jsonObject)
                    ?.firstOrNull { it["protocol"]?.jsonPrimitive?.content !in setOf("freedom","blackhole","dns","socks","http") }
                // In auto mode, pick a core that supports the selected proxy's features
                if (proxy?.get("protocol")?.jsonPrimitive?.content == "tuic") selected = VpnCoreKind.SING_BOX
                // This test runs after the TUIC one, so a TUIC proxy that also carries a
                // certificate pin ends up on Mihomo.
                if (proxy?.get("streamSettings")?.jsonObject?.get("tlsSettings")?.jsonObject?.get("lumenCertificatePin") != null)
                    selected = VpnCoreKind.MIHOMO
            }
        }
        // Full profiles can run only on their own core, for example a sing-box profile with
        // requested MIHOMO throws here. Subscriptions may use any core except AmneziaWG, which was
        // rejected above.
        if (format != LocalProfileFormat.XRAY_SUBSCRIPTION && selected != native)
            throw IllegalArgumentException("Полный профиль требует ядро ${native.label}")
        return selected
    }
    /**
     * Subscriptions and any other format not listed here fall back to Xray.
     */
    fun nativeCore(format: LocalProfileFormat) = when (format) {
        LocalProfileFormat.MIHOMO -> VpnCoreKind.MIHOMO
        LocalProfileFormat.SING_BOX -> VpnCoreKind.SING_BOX
        LocalProfileFormat.AMNEZIA_WG -> VpnCoreKind.AMNEZIA_WG
        else -> VpnCoreKind.XRAY
    }

    /**
     * Returns the config text for the chosen core. directory is used only to place Mihomo provider
     * files.
     */
    fun build(
        body: String,
        selection: String?,
        format: LocalProfileFormat,
        requested: VpnCoreKind,
        ruBypass: Boolean,
        directory: File
    ): String {
        val usesFullNativeProfile = format != LocalProfileFormat.XRAY_SUBSCRIPTION
        val core = resolve(format, requested, body, selection)
        if (core == VpnCoreKind.AMNEZIA_WG) {
            if (ruBypass) throw IllegalArgumentException("AmneziaWG использует AllowedIPs профиля. Отключите дополнительный RU bypass")
            return AmneziaConfig.launch(body)
        }
        // A subscription is always first built as an Xray config. It is then either returned as is
        // or converted, so the reference check covers both cases.
        if (!usesFullNativeProfile) {
            val runnableXray = XrayConfigBuilder.buildRunnableConfig(body, selection, ruBypass)
            validateReferences(Json.parseToJsonElement(runnableXray))
            if (core == VpnCoreKind.XRAY) {
                // The builder's output is expected to hold an outbound tagged "proxy"; its
                // features decide whether Xray can run it.
                val proxy = Json.parseToJsonElement(runnableXray).jsonObject["outbounds"]!!
                    .jsonArray.first { it.jsonObject["tag"]?.jsonPrimitive?.content == "proxy" }.jsonObject
                if (proxy["protocol"]?.jsonPrimitive?.content == "tuic")
                    throw IllegalArgumentException("TUIC работает через Mihomo/sing-box. Выберите Авто")
                val stream = proxy["streamSettings"]?.jsonObject
                val tls = stream?.get("tlsSettings")?.jsonObject
                val shadowsocks = proxy["settings"]?.jsonObject?.get("servers")?.jsonArray?.firstOrNull()?.jsonObject
                // Only the first Shadowsocks server entry is checked for a plugin.
                if (tls?.get("lumenCertificatePin") != null || shadowsocks?.get("lumenPlugin") != null)
                    throw IllegalArgumentException("Закрепление сертификата или SIP003-плагин требует родного профиля другого ядра")
                return runnableXray
            }
            // The converted config does not carry the RU bypass rules, so the option is refused
            // rather than silently dropped.
            if (ruBypass) throw IllegalArgumentException("Для смены ядра отключите дополнительный RU bypass; используйте правила полного профиля")
            return HybridNodeConverter.convert(runnableXray, core)
        }
        if (ruBypass) throw IllegalArgumentException("Полный профиль использует свои правила; отключите дополнительный RU bypass")
        // The name and id "runtime" only wrap the body so the shared validate can check it before
        // any rewrite.
        validate(LocalVpnProfile("runtime", "runtime", body, format))
        // The map keeps the original key order; replaced keys stay in place and new keys are added
        // at the end.
        val root = Json.parseToJsonElement(body).jsonObject.toMutableMap()
        if (core == VpnCoreKind.XRAY) {
            // The first inbound's tag is kept so routing rules that name it still match the new
            // SOCKS inbound.
            val inboundTag = (root["inbounds"] as? JsonArray)?.firstOrNull()?.jsonObject?.get("tag")?.jsonPrimitive?.content ?: "socks-in"
            root["inbounds"] = JsonArray(listOf(buildJsonObject {
                put("tag", inboundTag)
                put("listen", "127.0.0.1")
                put("port", XrayConfigBuilder.LOCAL_PROXY_PORT)
                put("protocol", "socks")
                putJsonObject("settings") {
                    put("auth", "noauth")
                    put("udp", true)
                }
            }))
            // These sections are removed so that no API, metrics or observatory service is started
            // alongside the proxy.
            listOf("api", "metrics", "observatory", "burstObservatory").forEach(root::remove)
            root["log"] = buildJsonObject { put("loglevel", "warning") }
        } else if (core == VpnCoreKind.MIHOMO) {
            listOf(
                "port", "socks-port", "redir-port", "tproxy-port", "listeners", "external-controller",
                "external-controller-tls", "external-controller-unix", "external-controller-pipe",
                "external-ui", "external-ui-url", "authentication", "secret", "interface-name"
            ).forEach(root::remove)
            root["mixed-port"] = JsonPrimitive(XrayConfigBuilder.LOCAL_PROXY_PORT)
            root["allow-lan"] = JsonPrimitive(false)
            root["bind-address"] = JsonPrimitive("127.0.0.1")
            root["tun"] = buildJsonObject { put("enable", false) }
            root["log-level"] = JsonPrimitive("warning")
            // The DNS section stays, but without its own listen address.
            root["dns"]?.jsonObject?.let { dns ->
                root["dns"] = JsonObject(dns.filterKeys { it != "listen" })
            }
            root["profile"] = buildJsonObject {
                put("store-selected", false)
                put("store-fake-ip", false)
            }
            // Each provider file is named by the SHA-256 hex of the section key plus the provider
            // name. For example, "proxy-providers" with "a" hashes "proxy-providersa" to a
            // 64-character name ending in .yaml inside directory, so two providers with the same
            // name in different sections do not collide.
            listOf("proxy-providers", "rule-providers").forEach { key ->
                val providers = root[key] as? JsonObject ?: return@forEach
                root[key] = JsonObject(providers.mapValues { (name, value) ->
                    val digest = MessageDigest.getInstance("SHA-256")
                        .digest("$key$name".toByteArray()).joinToString("") { "%02x".format(it) }
                    val provider = value.jsonObject
                    JsonObject(provider.toMutableMap().apply {
                        put("path", JsonPrimitive(File(directory, "$digest.yaml").absolutePath))
                    })
                })
            }
        } else {
            // This is the sing-box case. It uses the same inbound-tag reuse as Xray, with a mixed
            // inbound instead of SOCKS.
            val inboundTag = (root["inbounds"] as? JsonArray)?.firstOrNull()?.jsonObject?.get("tag")?.jsonPrimitive?.content ?: "lumen-in"
            root["inbounds"] = JsonArray(listOf(buildJsonObject {
                put("type", "mixed")
                put("tag", inboundTag)
                put("listen", "127.0.0.1")
                put("listen_port", XrayConfigBuilder.LOCAL_PROXY_PORT)
            }))
            root.remove("experimental")
            root.remove("services")
            root["log"] = buildJsonObject { put("level", "warn") }
        }
        // The map is written back as a JSON object. JsonPrimitive quotes and escapes each key, and
        // each value prints as JSON.
        return root.entries.joinToString(",", "{", "}") { (key, value) -> "${JsonPrimitive(key)}:$value" }
    }


    /**
     * Walks the whole tree depth first and throws as soon as a forbidden key appears at any level.
     */
    internal fun validateReferences(document: JsonElement) {
        // Reject local references in the full JSON tree, including arrays and nested TLS blocks.
        var remaining = 50_000
        fun visit(value: JsonElement, depth: Int) {
            // The budget is shared across the walk and is decremented for every node, primitives
            // included, so at most 49,999 nodes are visited. The root is at depth 0, so nesting
            // reaches 48 levels only to fail there.
            if (depth >= 48 || --remaining <= 0)
                throw IllegalArgumentException("Слишком сложный профиль")
            when (value) {
                is JsonObject -> value.forEach { (key, child) ->
                    if (key in listOf("certificateFile", "keyFile", "caFile", "certificate_path",
                            "key_path", "private_key_path", "certificate-file", "private-key-file",
                            "script", "exec")
                    ) throw IllegalArgumentException("Локальные ключи и скрипты запрещены")
                    // The key is checked before its value is visited, so a forbidden key fails
                    // even when its value is empty.
                    visit(child, depth + 1)
                }
                is JsonArray -> value.forEach { visit(it, depth + 1) }
                is JsonPrimitive -> Unit
            }
        }
        visit(document, 0)
    }


    /**
     * Recurses with no depth limit of its own. validate calls it only after validateReferences has
     * bounded the depth.
     */
    private fun checkRules(value: JsonElement?) {
        when (value) {
            is JsonArray -> value.forEach(::checkRules)
            is JsonObject -> value.forEach { (key, child) ->
                if (key in listOf("process", "process_name", "process_path", "process_name_regex", "process_path_regex", "package_name", "user_id")) {
                    throw IllegalArgumentException("Процессные правила требуют нативного TUN ядра. Используйте исключение приложений или доменные/IP-правила")
                }
                checkRules(child)
            }
            is JsonPrimitive -> {
                // This catches Clash-style rule strings such as "PROCESS-NAME,..." and
                // "IN-NAME,..." in any letter case.
                if (value.content.startsWith("PROCESS-", ignoreCase = true) || value.content.startsWith("IN-NAME,", ignoreCase = true)) {
                throw IllegalArgumentException("Процессные/listener-правила не поддерживаются HEV-схемой")
                }
            }
            // A missing rules section passes.
            null -> Unit
        }
    }

    fun validate(profile: LocalVpnProfile) {
        if (profile.format == LocalProfileFormat.AMNEZIA_WG) {
            AmneziaConfig.validate(profile.body)
            return
        }
        // Link-list subscriptions are not JSON, so they are not checked here.
        if (profile.format == LocalProfileFormat.XRAY_SUBSCRIPTION && !profile.body.trim().startsWith("[")) return
        val root = Json.parseToJsonElement(profile.body)
        validateReferences(root)
        // Subscription arrays get only the reference check; the rule and provider checks below
        // need a full profile object.
        if (profile.format == LocalProfileFormat.XRAY_SUBSCRIPTION) return
        val document = root.jsonObject
        // These cover the rule locations of the three profile kinds: top-level rules, route.rules
        // and routing.rules.
        checkRules(document["rules"])
        checkRules(document["route"]?.jsonObject?.get("rules"))
        checkRules(document["routing"]?.jsonObject?.get("rules"))
        listOf("proxy-providers", "rule-providers").forEach { sectionName ->
            val section = document[sectionName] as? JsonObject ?: return@forEach
            section.values.forEach { provider ->
                val descriptor = provider.jsonObject
                // A missing or malformed url gives null or a URI without a scheme, so it fails the
                // HTTPS test below.
                val uri = runCatching { URI(descriptor["url"]?.jsonPrimitive?.content.orEmpty()) }.getOrNull()
                // Providers must be fetched over HTTPS and carry no embedded credentials.
                if (descriptor["type"]?.jsonPrimitive?.content != "http" ||
                    uri?.scheme != "https" || uri.userInfo != null)
                    // The same error is thrown for a wrong type, a non-HTTPS scheme or credentials
                    // in the URL.
                    throw IllegalArgumentException("Провайдер должен использовать HTTPS, не локальный файл")
            }
        }
    }
}
