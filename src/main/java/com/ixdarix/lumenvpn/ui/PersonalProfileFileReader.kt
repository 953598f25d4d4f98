/*
 * Reads a profile file on the IO dispatcher and reports into Compose state: the text on success,
 * or an error message on any exception.
 */
package com.ixdarix.lumenvpn.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun readPersonalProfileFile(
    context: Context,
    uri: Uri,
    bodyState: MutableState<String>,
    errorState: MutableState<String?>
) {
    try {
        val body = withContext(Dispatchers.IO) { readProfileText(context, uri) }
        bodyState.value = body
        // An earlier error is cleared only after a successful read; on failure bodyState keeps its
        // old text.
        errorState.value = null
    } catch (_: Exception) {
        errorState.value = "Не удалось прочитать UTF-8 файл до 5 МБ"
    }
}
