package com.ixdarix.lumenvpn.data

/**
 * How a server's traffic is carried, which decides how its "ping" is measured.
 *
 * Derived from a protocol label by substring match. UDP servers are not TCP-pinged.
 */
enum class ServerTransport {
    /** VLESS / VMess / Trojan / Shadowsocks — TCP connect ping works. */
    TCP,

    /** Hysteria / TUIC / QUIC / UDP — not TCP-pinged. */
    UDP,

    /**
     * ServerPinger still tries UNKNOWN servers with a TCP connect.
     */
    UNKNOWN;

    companion object {
        fun fromProtocolLabel(label: String): ServerTransport {
            val lower = label.lowercase()
            // UDP markers are tested first, so a label like "vless-quic" yields UDP.
            return when {
                "hysteria" in lower || "quic" in lower || "udp" in lower || "tuic" in lower -> UDP
                "vless" in lower || "vmess" in lower || "trojan" in lower ||
                    "shadowsocks" in lower || "tcp" in lower || "grpc" in lower ||
                    "xhttp" in lower || "ws" in lower -> TCP
                else -> UNKNOWN
            }
        }
    }
}
