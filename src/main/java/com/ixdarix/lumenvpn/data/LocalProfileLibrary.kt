package com.ixdarix.lumenvpn.data

import kotlinx.serialization.Serializable

/**
 * The imported profiles, the selected one (null: the account's subscription) and the core chosen
 * for the account's subscription. Stored encrypted by LocalProfilesStore.
 */
@Serializable
data class LocalProfileLibrary(
    val profiles: List<LocalVpnProfile> = emptyList(),
    val selectedId: String? = null,
    val ixdaRixCore: VpnCoreKind = VpnCoreKind.AUTO,
)
