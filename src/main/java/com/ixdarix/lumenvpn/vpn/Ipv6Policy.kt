package com.ixdarix.lumenvpn.vpn

/**
 * What the tunnel does with IPv6: route it through the VPN, or block it.
 */
enum class Ipv6Policy {
    TUNNEL,
    BLOCK,
}
