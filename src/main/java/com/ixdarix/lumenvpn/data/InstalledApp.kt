package com.ixdarix.lumenvpn.data

/** Приложение с лаунчер-интентом. */
data class InstalledApp(val packageName: String, val label: String)
