/*
 * Maps the snake_case keys of a subscription JSON payload onto Kotlin properties through
 * kotlinx.serialization.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When user_agent_hint is missing, decoding falls back to the default given here.
 */
@Serializable
data class SubscriptionResponse(
    @SerialName("subscription_url") val subscriptionUrl: String,
    @SerialName("short_uuid") val shortUuid: String,
    val plan: String,
    @SerialName("user_agent_hint") val userAgentHint: String = "LumenVPN/1.0",
)
