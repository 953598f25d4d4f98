/*
 * Cleans user-supplied runtime options. The MTU is clamped, DNS entries are reduced to canonical
 * IPv4 or IPv6 literals, and excluded apps are kept only if they look like package names. Invalid
 * entries are dropped, duplicates are removed after normalization, and each list is capped, so
 * normalize never fails.
 */
package com.ixdarix.lumenvpn.vpn

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

object VpnRuntimeOptionSanitizer {
    const val MIN_MTU = 1280
    const val DEFAULT_MTU = 1500
    const val MAX_MTU = 9000
    private const val MAX_DNS_SERVERS = 8
    private const val MAX_EXCLUDED_PACKAGES = 128
    private val IPV6_LITERAL_CHARS = Regex("^[0-9A-Fa-f:.]+$")
    private val PACKAGE_NAME = Regex("^[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z0-9_]+)+$")

    fun normalize(options: VpnRuntimeOptions) = options.copy(
        mtu = options.mtu.coerceIn(MIN_MTU, MAX_MTU),
        dnsServers = options.dnsServers
            .asSequence()
            .mapNotNull(::normalizeIpLiteral)
            .distinct()
            .take(MAX_DNS_SERVERS)
            .toList(),
        excludedPackages = options.excludedPackages
            .asSequence()
            .map(String::trim)
            .filter { it.length <= 255 && PACKAGE_NAME.matches(it) }
            .distinct()
            .take(MAX_EXCLUDED_PACKAGES)
            .toSet(),
    )

    internal fun normalizeIpLiteral(value: String): String? {
        val trimmed = value.trim().removeSurrounding("[", "]")
        if (trimmed.isBlank()) return null
        return when {
            trimmed.contains('.') && !trimmed.contains(':') ->
                trimmed.split('.')
                    .takeIf { it.size == 4 }
                    ?.map { part ->
                        if (part.isEmpty() || part.length > 3 || part.any { !it.isDigit() }) return null
                        part.toIntOrNull()?.takeIf { it in 0..255 } ?: return null
                    }
                    ?.joinToString(".")
            trimmed.contains(':') && IPV6_LITERAL_CHARS.matches(trimmed) ->
                runCatching { InetAddress.getByName(trimmed) }
                    .getOrNull()
                    ?.let { address ->
                        val isAddress = address is Inet6Address || address is Inet4Address
                        if (isAddress) address.hostAddress?.substringBefore('%') else null
                    }
            else -> null
        }
    }
}
