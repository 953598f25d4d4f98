/*
 * Parses and validates AmneziaWG-style INI profiles, then wraps an accepted profile into a JSON
 * launch request. Every public entry point runs the same private parse, which walks the lines to
 * fill one interface map and up to 32 peer maps from fixed key whitelists, then checks keys,
 * addresses, DNS, MTU and endpoints. Any broken rule goes through valid, so callers get an
 * IllegalArgumentException instead of a partial result.
 */
package com.ixdarix.lumenvpn.data

import com.ixdarix.lumenvpn.vpn.VpnRuntimeOptionSanitizer
import com.ixdarix.lumenvpn.vpn.XrayConfigBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.URI
import java.util.Base64

object AmneziaConfig {
    private val interfaceFields = setOf(
        "PrivateKey", "Address", "DNS", "MTU",
        "ListenPort", "Jc", "Jmin", "Jmax", "S1", "S2", "S3", "S4",
        "H1", "H2", "H3", "H4", "I1", "I2", "I3", "I4", "I5",
        "HeaderProtectionKey", "ContentPaddingAddition",
        "RekeyAfterTime", "RekeyTimeout", "RejectAfterTime",
        "KeepaliveTimeout", "MaxHandshakeAttempts",
        "RandomTrailers", "DisableCookies",
    )
    private val peerFields = setOf(
        "PublicKey", "PresharedKey", "Endpoint",
        "AllowedIPs", "PersistentKeepalive",
    )

    /**
     * Runs the full validation first, so an invalid profile throws, and a profile without DNS
     * yields an empty list.
     */
    fun dnsServers(body: String): List<String> =
        parse(body).first["DNS"]?.split(',')?.map(String::trim).orEmpty()

    /**
     * True when the first non-blank line left after comment stripping is the interface header, and
     * it does not validate the rest.
     */
    fun isNative(body: String): Boolean =
        body.lines().map { clean(it) }.firstOrNull(String::isNotEmpty) == "[Interface]"

    fun launch(body: String): String {
        validate(body)
        return buildJsonObject {
            put("config", body)
            put("socksPort", XrayConfigBuilder.LOCAL_PROXY_PORT)
            put("httpPort", XrayConfigBuilder.LOCAL_PROXY_PORT)
        }.toString()
    }

    fun validate(body: String) {
        parse(body)
    }

    private fun parse(input: String): Pair<Map<String, String>, List<Map<String, String>>> {
        // Rejects blank input and anything over 5 MiB when encoded with the platform default
        // charset.
        valid(input.isNotBlank() && input.toByteArray().size <= 5 * 1024 * 1024)
        val interfaceSection = linkedMapOf<String, String>()
        val peers = mutableListOf<MutableMap<String, String>>()
        var section: MutableMap<String, String>? = null
        input.lines().forEach { rawLine ->
            valid(rawLine.length <= 64 * 1024)
            val line = clean(rawLine)
            if (line.isEmpty()) return@forEach
            when (line) {
                "[Interface]" -> {
                    // The interface header must come before any peer and appear only once, because
                    // a second one finds section already set.
                    valid(section == null)
                    section = interfaceSection
                }
                "[Peer]" -> {
                    // A peer needs a preceding interface, and checking the size before adding caps
                    // the peers at 32.
                    valid(section != null && peers.size < 32)
                    section = linkedMapOf<String, String>().also(peers::add)
                }
                else -> {
                    val separator = line.indexOf('=')
                    valid(section != null && separator > 0)
                    val key = line.substring(0, separator).trim()
                    val value = line.substring(separator + 1).trim()
                    val allowed = if (section === interfaceSection) interfaceFields else peerFields
                    // Each key must be whitelisted for its section, have a non-empty value and not
                    // repeat, so 'MTU = 1280' gives key MTU and value 1280.
                    valid(value.isNotEmpty() && key in allowed && !section!!.containsKey(key))
                    section!![key] = value
                }
            }
        }
        // After all lines are read, the profile needs a valid private key, an address and at least
        // one peer.
        valid(
            key(interfaceSection["PrivateKey"]) &&
                interfaceSection["Address"] != null &&
                peers.isNotEmpty(),
        )
        val addresses = interfaceSection.getValue("Address").split(',')
        valid(addresses.size <= 8)
        addresses.forEach(::prefix)
        interfaceSection["DNS"]?.split(',')?.let { servers ->
            valid(servers.size <= 8)
            servers.forEach { value -> valid(VpnRuntimeOptionSanitizer.normalizeIpLiteral(value) != null) }
        }
        // A non-numeric MTU is turned into -1 before the range check.
        interfaceSection["MTU"]?.let { mtu -> valid((mtu.toIntOrNull() ?: -1) in VpnRuntimeOptionSanitizer.MIN_MTU..VpnRuntimeOptionSanitizer.MAX_MTU) }
        // Setting HeaderProtectionKey requires S1 to S4 each to be at least 12, and a missing one
        // counts as 0 and fails.
        interfaceSection["HeaderProtectionKey"]?.let { protectionKey ->
            valid(key(protectionKey))
            listOf("S1", "S2", "S3", "S4").forEach { name ->
                valid((interfaceSection[name]?.toIntOrNull() ?: 0) >= 12)
            }
        }
        var endpointCount = 0
        peers.forEach { peer ->
            valid(key(peer["PublicKey"]) && peer["AllowedIPs"] != null)
            peer["PresharedKey"]?.let { valid(key(it)) }
            peer.getValue("AllowedIPs").split(',').also { values ->
                valid(values.size <= 256)
                values.forEach(::prefix)
            }
            peer["Endpoint"]?.let { endpoint ->
                val parsed = runCatching { URI("udp://$endpoint") }.getOrNull()
                valid(
                    parsed?.host != null &&
                        parsed.port in 1..65535 &&
                        parsed.rawUserInfo == null &&
                        parsed.rawPath.isNullOrEmpty() &&
                        parsed.rawQuery == null &&
                        parsed.rawFragment == null &&
                        endpoint.none(Char::isWhitespace) &&
                        '\\' !in endpoint,
                )
                endpointCount++
            }
        }
        // At least one peer in the profile must carry an Endpoint.
        valid(endpointCount > 0)
        return Pair(interfaceSection, peers)
    }

    private fun prefix(value: String) {
        val parts = value.trim().split('/')
        valid(parts.size == 2)
        val address = VpnRuntimeOptionSanitizer.normalizeIpLiteral(parts[0])
        valid(address != null)
        val maxPrefix = if ((address ?: "").contains(':')) 128 else 32
        val prefix = parts[1].toIntOrNull() ?: -1
        valid(prefix in 0..maxPrefix)
    }

    // Accepts a 64-character hex key or a base64 key decoding to 32 bytes.
    private fun key(value: String?): Boolean =
        value?.let {
            (it.length == 64 && it.all { ch -> ch in "0123456789abcdefABCDEF" }) ||
                runCatching { Base64.getDecoder().decode(it).size == 32 }.getOrDefault(false)
        } ?: false

    /**
     * Every rule fails through this one require, which throws IllegalArgumentException with the
     * same message.
     */
    private fun valid(value: Boolean) {
        require(value) { "Некорректный профиль AmneziaWG. Проверьте .conf и совместимость с сервером" }
    }

    /**
     * Drops a byte-order mark, blanks lines starting with ';' and cuts text after '#', so 'MTU =
     * 1280 # note' becomes 'MTU = 1280'.
     */
    private fun clean(value: String): String {
        val line = value.trim().trimStart('\uFEFF')
        return if (line.startsWith(';')) "" else line.substringBefore('#').trim()
    }
}
