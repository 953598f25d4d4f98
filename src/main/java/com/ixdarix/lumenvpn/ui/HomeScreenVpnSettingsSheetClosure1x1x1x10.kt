/*
 * Renders one settings list item: a single-line text field bound to the custom DNS value in
 * VpnSettingsUi.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Settings sheet item with the custom DNS input field. */
internal class HomeScreenVpnSettingsSheetClosure1x1x1x10(
    private val settings: VpnSettingsUi,
    private val onCustomDnsChange: (String) -> Unit
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The field shows settings.customDns and hands each edit to onCustomDnsChange without
        // keeping its own text, so typed text appears only once the caller updates settings; the
        // field is disabled while isSaving.
        OutlinedTextField(
            value = settings.customDns,
            onValueChange = onCustomDnsChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = !settings.isSaving,
            label = { ComposableSingletonsHomeScreenKtClosure17() },
            placeholder = { ComposableSingletonsHomeScreenKtClosure18() },
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
    }
}
