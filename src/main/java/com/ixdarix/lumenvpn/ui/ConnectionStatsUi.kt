package com.ixdarix.lumenvpn.ui

/**
 * Dados relacionados à conexão exibidos na interface.
 * Os campos de velocidade e sessão são rótulos [String] já formatados ("—" quando indisponíveis).
 */
data class ConnectionStatsUi(
    val publicIp: String? = null,
    val publicCountry: String? = null,
    val downloadSpeedLabel: String = "—",
    val uploadSpeedLabel: String = "—",
    val sessionDurationLabel: String = "—",
    val sessionDownloadedLabel: String = "—",
    val sessionUploadedLabel: String = "—",
)
