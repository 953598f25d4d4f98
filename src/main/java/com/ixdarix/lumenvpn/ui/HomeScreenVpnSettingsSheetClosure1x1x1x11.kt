/*
 * Renders the MTU choice as one settings list item through SettingsChoiceBlock.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Settings sheet item for choosing the MTU. */
internal class HomeScreenVpnSettingsSheetClosure1x1x1x11(
    private val settings: VpnSettingsUi,
    private val onMtuChange: (Int) -> Unit
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The four fixed options are labelled with Int::toString, so 1360 shows as "1360";
        // settings.mtu is passed as the current value, and input is off while isSaving.
        SettingsChoiceBlock(
            "MTU",
            listOf(1280, 1360, 1400, 1500),
            settings.mtu,
            Int::toString,
            !settings.isSaving,
            onMtuChange
        )
    }
}
