package com.ixdarix.lumenvpn.vpn

import com.ixdarix.lumenvpn.data.VpnDnsMode
import com.ixdarix.lumenvpn.data.VpnUserSettings

/**
 * IPv6 maps to one of two policies only; turning it off selects BLOCK.
 */
fun VpnUserSettings.toVpnRuntimeOptions(): VpnRuntimeOptions = VpnRuntimeOptions(
    bypassRu = bypassRussianSites,
    ipv6Policy = if (ipv6Enabled) Ipv6Policy.TUNNEL else Ipv6Policy.BLOCK,
    mtu = mtu,
    dnsServers = when (dnsMode) {
        // AUTOMATIC contributes no servers: an empty list, never null.
        VpnDnsMode.AUTOMATIC -> emptyList()
        VpnDnsMode.CLOUDFLARE -> listOf("1.1.1.1", "1.0.0.1")
        VpnDnsMode.GOOGLE -> listOf("8.8.8.8", "8.8.4.4")
        // CUSTOM holds one or more servers separated by commas, semicolons or spaces; the
        // sanitizer checks each one.
        VpnDnsMode.CUSTOM -> customDns.split(Regex("[,;\\s]+"))
    },
    excludedPackages = excludedPackages,
)
