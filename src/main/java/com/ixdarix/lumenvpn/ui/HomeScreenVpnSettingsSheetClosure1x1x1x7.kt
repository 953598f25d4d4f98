/*
 * Draws one lazy-list item of the VPN settings sheet: an action row that opens split-tunneling
 * setup. Its subtitle reflects how many apps are already chosen.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal class HomeScreenVpnSettingsSheetClosure1x1x1x7(
    private val settings: VpnSettingsUi,
    private val onOpenSplitTunneling: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The subtitle is chosen from splitTunnelingAppCount. For example, a count of 3 yields
            // "Выбрано приложений: 3", while a count of 0 or below shows the prompt to pick apps
            // that will bypass the VPN. The action is disabled while a save runs.
            SettingsActionRow(
                "Раздельное туннелирование",
                if (settings.splitTunnelingAppCount > 0) {
                    "Выбрано приложений: ${settings.splitTunnelingAppCount}"
                } else {
                    "Выберите приложения, которые будут работать без VPN"
                },
                "Настроить",
                !settings.isSaving,
                onOpenSplitTunneling,
                composer,
                390,
            )
        }
    }
}
