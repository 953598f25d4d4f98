package com.ixdarix.lumenvpn.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Описание релиза клиента. Все поля необязательны: при отсутствии
 * в JSON берутся значения по умолчанию.
 *
 * `sha256` — хэш APK, `sizeBytes` — его размер в байтах.
 */
@Serializable
data class AppRelease(
    val version: String = "0.0.0",
    @SerialName("version_code") val versionCode: Int = 0,
    val url: String = "",
    val changelog: String = "",
    val mandatory: Boolean = false,
    val sha256: String = "",
    @SerialName("size_bytes") val sizeBytes: Long = 0,
)
