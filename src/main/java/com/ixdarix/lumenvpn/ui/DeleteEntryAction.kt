/*
 * Click handler that marks an entry for deletion by writing its id into the shared deleteId state.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.MutableState
import com.ixdarix.lumenvpn.data.LocalVpnProfile

internal class DeleteEntryAction(
    private val entry: LocalVpnProfile,
    private val deleteId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        deleteId.value = entry.id
    }
}
