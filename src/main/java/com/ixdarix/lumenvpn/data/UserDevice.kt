/*
 * Serializable record of a user's device that maps snake_case JSON keys; only hwid is required,
 * the other fields default to null and isCurrent to false.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserDevice(
    val hwid: String,
    val platform: String? = null,
    @SerialName("os_version") val osVersion: String? = null,
    @SerialName("device_model") val deviceModel: String? = null,
    @SerialName("user_agent") val userAgent: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("is_current") val isCurrent: Boolean = false,
)
