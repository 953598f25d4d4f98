/*
 * Describes an app update as decoded by kotlinx.serialization, and every field has a default that
 * fills in for a missing JSON key.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps snake_case keys such as version_code onto the camelCase properties.
 */
@Serializable
data class AppUpdateInfo(
    val platform: String = "android",
    val flavor: String = "standard",
    val version: String = "0.0.0",
    @SerialName("version_code") val versionCode: Int = 0,
    val url: String = "",
    val changelog: String = "",
    val mandatory: Boolean = false,
    val sha256: String? = null,
    @SerialName("size_bytes") val sizeBytes: Long? = null,
    @SerialName("update_available") val updateAvailable: Boolean = false,
)
