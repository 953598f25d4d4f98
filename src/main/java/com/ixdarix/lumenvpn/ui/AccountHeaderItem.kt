/*
 * Draws the list row for the account's subscription, which counts as selected when the library has
 * no selected id.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.UserProfile

@Composable
internal fun LazyItemScope.AccountHeaderItem(
    account: UserProfile,
    library: LocalProfileLibrary,
    busy: Boolean,
    onSelect: (String?) -> Unit,
    onDismiss: () -> Unit
) {
            ProfileLibraryRow(
                title = "Bluefield Connect",
                subtitle = "Подписка Bluefield · ${account.plan}",
                selected = library.selectedId == null,
                busy = busy,
                onClick = remember(onSelect, onDismiss) {
                    {
                        // Null picks the account subscription instead of a local entry, which
                        // matches the selected check above; dismissal follows selection.
                        onSelect(null)
                        onDismiss()
                    }
                }
            )

}
