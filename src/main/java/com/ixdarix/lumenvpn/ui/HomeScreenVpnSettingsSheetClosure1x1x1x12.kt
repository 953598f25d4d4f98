/*
 * Renders a settings list item that leads to help for the quick settings tile, with texts that
 * depend on whether the tile is already added.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Settings sheet item pointing to the quick settings tile. */
internal class HomeScreenVpnSettingsSheetClosure1x1x1x12(
    private val settings: VpnSettingsUi,
    private val onOpenQuickSettingsHelp: () -> Unit
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // quickSettingsTileAdded switches both the second and the third argument between two
        // escaped texts. The title and the onOpenQuickSettingsHelp callback stay the same in both
        // states, and the row is disabled while isSaving.
        SettingsActionRow(
            "\u041f\u043b\u0438\u0442\u043a\u0430 \u0431\u044b\u0441\u0442\u0440\u044b\u0445 \u043d\u0430\u0441\u0442\u0440\u043e\u0435\u043a",
            if (settings.quickSettingsTileAdded)
                "\u041f\u043b\u0438\u0442\u043a\u0430 Beacon Tunnel \u0434\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u0430"
            else
                "\u0414\u043e\u0431\u0430\u0432\u044c\u0442\u0435 Beacon Tunnel \u0432 \u0448\u0442\u043e\u0440\u043a\u0443 Android \u0434\u043b\u044f \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f \u0432 \u043e\u0434\u043d\u043e \u043a\u0430\u0441\u0430\u043d\u0438\u0435",
            if (settings.quickSettingsTileAdded) "\u0413\u043e\u0442\u043e\u0432\u043e"
            else "\u041a\u0430\u043a \u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c",
            !settings.isSaving,
            onOpenQuickSettingsHelp
        )
    }
}
