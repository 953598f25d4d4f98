/*
 * Holds the reply to an upgrade request, decoded by kotlinx.serialization with premium_until
 * mapped to premiumUntil.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MockUpgradeResponse(
    val success: Boolean,
    val plan: String,
    @SerialName("premium_until") val premiumUntil: String,
    val message: String,
)
