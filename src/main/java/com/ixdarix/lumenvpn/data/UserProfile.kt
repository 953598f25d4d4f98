/*
 * Describes a user's account, plan, traffic and device counts, decoded from snake_case JSON keys
 * via @SerialName.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding throws if email, plan, subscriptionUrl, shortUuid or remnawaveUsername is absent; other
 * keys fall back to defaults.
 */
@Serializable
data class UserProfile(
    val email: String,
    val plan: String,
    @SerialName("premium_until") val premiumUntil: String? = null,
    @SerialName("subscription_url") val subscriptionUrl: String,
    @SerialName("short_uuid") val shortUuid: String,
    @SerialName("traffic_used_bytes") val trafficUsedBytes: Long = 0,
    @SerialName("traffic_limit_bytes") val trafficLimitBytes: Long = 0,
    @SerialName("remnawave_username") val remnawaveUsername: String,
    @SerialName("device_limit") val deviceLimit: Int = 1,
    @SerialName("device_count") val deviceCount: Int = 0,
    /** Корп-режим. Default false. */
    @SerialName("corp_mode") val corpMode: Boolean = false,
)
