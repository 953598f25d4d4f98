/*
 * Holds what is shown for an app update, with every field defaulting to null or false.
 */
package com.ixdarix.lumenvpn.ui

data class AppUpdateUi(
    val availableVersion: String? = null,
    val changelog: String? = null,
    val progress: Float? = null,
    val statusLabel: String? = null,
    val errorMessage: String? = null,
    val isBusy: Boolean = false,
    val mandatory: Boolean = false,
)
