/*
 * Click handler for a profile row that passes the entry id to onSelect and then calls onDismiss.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.LocalVpnProfile

internal class SelectEntryAction(
    private val onSelect: (String) -> Unit,
    private val entry: LocalVpnProfile,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSelect(entry.id)
        onDismiss()
    }
}
