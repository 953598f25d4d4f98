/*
 * Draws one local profile row of the library list, taken from items by index. Tapping the row
 * selects the entry and dismisses, and only the selected entry gets a delete action.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LocalVpnProfile

@Composable
internal fun LazyItemScope.ProfileLibraryItemContent(
    items: List<LocalVpnProfile>,
    index: Int,
    library: LocalProfileLibrary,
    busy: Boolean,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
    deleteId: MutableState<String?>
) {
            val entry = items[index]
            ProfileLibraryRow(
                title = entry.name,
                subtitle = if (entry.url != null) "Подписка · ${entry.core.label}" else "Конфиг · ${entry.core.label}",
                selected = entry.id == library.selectedId,
                busy = busy,
                onClick = remember(onSelect, entry, onDismiss) {
                    // Keyed on the entry and both callbacks, so a changed entry or callback gets a
                    // fresh handler.
                    SelectEntryAction(onSelect, entry, onDismiss)::invoke
                },
                // Only the currently selected entry offers a delete action
                onDelete = if (entry.id != library.selectedId) null

                else remember(entry) { DeleteEntryAction(entry, deleteId)::invoke }

            )

}
