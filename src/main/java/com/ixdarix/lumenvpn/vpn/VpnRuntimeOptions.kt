/*
 * Carries the per-connection settings that VpnController sanitizes and copies into the service
 * intent. The defaults select automatic core choice, block IPv6, use a 1500 MTU and set no custom
 * DNS or exclusions.
 */
package com.ixdarix.lumenvpn.vpn

import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.VpnCoreKind

data class VpnRuntimeOptions(
    val core: VpnCoreKind = VpnCoreKind.AUTO,
    val profileFormat: LocalProfileFormat = LocalProfileFormat.XRAY_SUBSCRIPTION,
    val bypassRu: Boolean = false,
    val ipv6Policy: Ipv6Policy = Ipv6Policy.BLOCK,
    val mtu: Int = VpnRuntimeOptionSanitizer.DEFAULT_MTU,
    val dnsServers: List<String> = emptyList(),
    val excludedPackages: Set<String> = emptySet(),
)
