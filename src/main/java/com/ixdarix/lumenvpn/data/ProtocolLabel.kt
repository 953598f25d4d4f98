/*
 * Builds short display labels such as "VLESS Reality Vision" from three kinds of input: VLESS URI
 * query parameters, sing-box outbound JSON and Xray outbound JSON. Each path starts from a
 * protocol name. It then adds "Reality" or "TLS" when security is set, and then a transport or
 * "Vision" word, and joins the words with spaces. The private helpers share the transport and type
 * naming across paths and keep no state.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.Locale

object ProtocolLabel {

    /**
     * For example, security=reality, type=tcp and flow=xtls-rprx-vision give "VLESS Reality
     * Vision". Unrecognised security or type values add no word, and flow is only checked when
     * type is tcp.
     */
    fun fromVlessUriParams(params: Map<String, String>): String {
        val parts = mutableListOf("VLESS")
        when (params["security"]) {
            "reality" -> parts += "Reality"
            "tls" -> parts += "TLS"
        }
        when (params["type"]) {
            "xhttp" -> parts += "XHTTP"
            "ws" -> parts += "WS"
            "grpc" -> parts += "GRPC"
            "tcp" -> if (params["flow"]?.contains("vision", ignoreCase = true) == true) parts += "Vision"
        }
        return parts.joinToString(" ")
    }


    fun fromSingboxOutbound(outbound: JsonObject, type: String): String {
        // The alias "hy2" is mapped to "hysteria2" so that both names reach the same Hysteria
        // branch.
        val normalized = when (type.lowercase()) {
            "hy2" -> "hysteria2"
            else -> type.lowercase()
        }
        return when (normalized) {
            "hysteria2", "hysteria" -> if (normalized == "hysteria2") "Hysteria2" else "Hysteria"
            else -> {
                val parts = mutableListOf(friendlyName(normalized))
                val tls = outbound["tls"]?.jsonObject
                // Comparing the element's toString with "true" only matches an unquoted JSON
                // boolean, because a quoted string renders with its quotes.
                if (tls?.get("enabled")?.toString() == "true") {
                    val reality = tls["reality"]?.jsonObject
                    parts += if (reality?.get("enabled")?.toString() == "true") "Reality" else "TLS"
                }
                val transport = outbound["transport"]?.jsonObject?.get("type")?.jsonPrimitive?.content
                val flow = outbound["flow"]?.jsonPrimitive?.content
                // Vision replaces the transport word, so a vision flow over ws gives "VLESS TLS
                // Vision" with no "WS".
                if (flow?.contains("vision", ignoreCase = true) == true) parts += "Vision"
                else transportLabel(transport)?.let { parts += it }
                parts.joinToString(" ")
            }
        }
    }

    /**
     * Any other protocol name is only capitalised, so "socks" becomes "Socks".
     */
    fun fromXrayOutbound(proxy: JsonObject, protocol: String): String = when (protocol) {
        "vless", "vmess" -> vlessLike(protocol, proxy)
        "trojan" -> trojanLabel(proxy)
        "shadowsocks" -> "Shadowsocks"
        "hysteria", "hysteria2" -> hysteriaName(proxy, protocol)
        else -> protocol.replaceFirstChar { it.uppercase() }
    }

    private fun vlessLike(protocol: String, proxy: JsonObject): String {
        val parts = mutableListOf(if (protocol == "vmess") "VMess" else "VLESS")
        val stream = proxy["streamSettings"]?.jsonObject
        when (stream?.get("security")?.jsonPrimitive?.content) {
            "reality" -> parts += "Reality"
            "tls" -> parts += "TLS"
        }
        // Only the first user of the first vnext entry is read, and any missing level yields null.
        val flow = proxy["settings"]?.jsonObject?.get("vnext")?.jsonArray
            ?.firstOrNull()?.jsonObject?.get("users")?.jsonArray
            ?.firstOrNull()?.jsonObject?.get("flow")?.jsonPrimitive?.content
        val transport = stream?.get("network")?.jsonPrimitive?.content
        if (flow?.contains("vision", ignoreCase = true) == true) parts += "Vision"
        else transportLabel(transport)?.let { parts += it }
        return parts.joinToString(" ")
    }

    private fun trojanLabel(proxy: JsonObject): String {
        val parts = mutableListOf("Trojan")
        val stream = proxy["streamSettings"]?.jsonObject
        when (stream?.get("security")?.jsonPrimitive?.content) {
            "reality" -> parts += "Reality"
            "tls" -> parts += "TLS"
        }
        // Trojan labels never get "Vision", only the transport word.
        transportLabel(stream?.get("network")?.jsonPrimitive?.content)?.let { parts += it }
        return parts.joinToString(" ")
    }

    private fun transportLabel(transport: String?): String? {
        if (transport == null) return null
        // Null, empty and tcp add no word, splithttp shares the XHTTP label, and unknown names are
        // uppercased, so "quic" becomes "QUIC".
        return when (transport.lowercase()) {
            "", "tcp" -> null
            "ws" -> "WS"
            "grpc" -> "GRPC"
            "xhttp", "splithttp" -> "XHTTP"
            "httpupgrade" -> "HTTPUpgrade"
            else -> transport.uppercase()
        }
    }

    private fun hysteriaName(proxy: JsonObject, protocol: String): String {
        if (protocol == "hysteria2") return "Hysteria2"
        // Version is read from settings first, then from streamSettings.hysteriaSettings
        val version = proxy["settings"]?.jsonObject?.get("version")?.jsonPrimitive?.content?.toIntOrNull()
            ?: proxy["streamSettings"]?.jsonObject?.get("hysteriaSettings")?.jsonObject
                ?.get("version")?.jsonPrimitive?.content?.toIntOrNull()
        // A missing or non-numeric version counts as 1 and gives "Hysteria". A version of 2 or
        // more gives "Hysteria2".
        return if ((version ?: 1) >= 2) "Hysteria2" else "Hysteria"
    }

    /**
     * Unlisted types are uppercased, so "wireguard" becomes "WIREGUARD".
     */
    private fun friendlyName(type: String): String = when (type) {
        "vless" -> "VLESS"
        "vmess" -> "VMess"
        "trojan" -> "Trojan"
        "shadowsocks" -> "Shadowsocks"
        "tuic" -> "TUIC"
        else -> type.uppercase()
    }
}
