/*
 * Serializable enum of local profile formats, encoded by constant name by default.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.Serializable

@Serializable
enum class LocalProfileFormat {
    XRAY_SUBSCRIPTION,
    XRAY_CONFIG,
    MIHOMO,
    SING_BOX,
    AMNEZIA_WG,
}
