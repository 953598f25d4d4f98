/*
 * Renders the confirm action of the profile-deletion dialog as a TextButton, which is emitted when
 * the instance is invoked.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LocalVpnProfile

/**
 * Кнопка подтверждения в диалоге удаления профиля.
 */
internal class ProfileDeleteConfirmButton(
    private val library: LocalProfileLibrary,
    private val deleting: LocalVpnProfile,
    private val onDelete: () -> Unit,
    private val busy: Boolean,
    private val deleteId: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        // A click calls onDelete only when the profile being deleted is the library's selected
        // one, then clears deleteId in every case; the button is disabled while busy.
        TextButton(
            onClick =
                {
                    if (library.selectedId == deleting.id) onDelete()
                    deleteId.value = null
                },
            enabled = !busy,
        ) {
            Text(text = "Удалить")
        }
    }
}
