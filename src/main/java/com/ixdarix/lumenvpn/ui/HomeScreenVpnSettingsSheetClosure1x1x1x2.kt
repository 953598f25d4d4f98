/*
 * Renders the Smart Auto toggle as one settings list item backed by VpnSettingsUi.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Settings sheet item toggling Smart Auto server selection. */
internal class HomeScreenVpnSettingsSheetClosure1x1x1x2(
    private val settings: VpnSettingsUi,
    private val onSmartAutoChange: (Boolean) -> Unit
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Passes smartAutoEnabled as the current state and onSmartAutoChange for changes, with the
        // row disabled while isSaving.
        SettingsToggleRow(
            "Smart Auto",
            "Выбирать лучший сервер по задержке и доступности",
            settings.smartAutoEnabled,
            !settings.isSaving,
            onSmartAutoChange
        )
    }
}
