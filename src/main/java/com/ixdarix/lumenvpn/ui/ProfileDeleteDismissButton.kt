/*
 * Renders the cancel action of the profile-deletion dialog.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Кнопка отмены в диалоге удаления профиля.
 */
internal class ProfileDeleteDismissButton(
    private val deleteId: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        // The click only resets deleteId to null and touches no library data; unlike the confirm
        // button, it has no busy check.
        TextButton(onClick = { deleteId.value = null }) { Text(text = "Отмена") }
    }
}
