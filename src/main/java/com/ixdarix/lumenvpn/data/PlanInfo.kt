/*
 * Describes one plan as decoded by kotlinx.serialization, with traffic_gb mapped to trafficGb.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlanInfo(
    val id: String,
    val name: String,
    @SerialName("traffic_gb") val trafficGb: Double,
    val devices: Int,
    val servers: String,
)
