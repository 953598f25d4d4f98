/*
 * A serializable profile record. When url, core or selectedServer is missing from the JSON, it
 * falls back to its default.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.Serializable

@Serializable
data class LocalVpnProfile(
    val id: String,
    val name: String,
    val body: String,
    val format: LocalProfileFormat,
    val url: String? = null,
    val core: VpnCoreKind = VpnCoreKind.AUTO,
    val selectedServer: String? = null,
)
