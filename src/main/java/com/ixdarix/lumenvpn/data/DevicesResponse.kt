/*
 * Serializable device list reply; absent fields fall back to no devices, zero count and limit one.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DevicesResponse(
    val devices: List<UserDevice> = emptyList(),
    @SerialName("device_count") val deviceCount: Int = 0,
    @SerialName("device_limit") val deviceLimit: Int = 1,
)
