package com.ixdarix.lumenvpn.data

/**
 * Состояние скачивания обновления. `progress` равен null, пока
 * прогресс неизвестен; `readyToInstall` — файл скачан и готов к установке.
 */
data class AppUpdateDownloadState(
    val isBusy: Boolean = false,
    val progress: Float? = null,
    val message: String? = null,
    val error: String? = null,
    val readyToInstall: Boolean = false,
)
