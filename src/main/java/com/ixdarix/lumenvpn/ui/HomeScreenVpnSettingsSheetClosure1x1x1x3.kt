/*
 * Draws one lazy-list item of the VPN settings sheet: a toggle row for connecting the VPN on
 * untrusted Wi‑Fi, built from a captured settings snapshot and change callback.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal class HomeScreenVpnSettingsSheetClosure1x1x1x3(
    private val settings: VpnSettingsUi,
    private val onAutoConnectUntrustedWifiChange: (Boolean) -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The checked value is autoConnectUntrustedWifi, and the next argument,
            // !settings.isSaving, is false while a save is running. The callback is handed over as
            // is.
            SettingsToggleRow(
                "Недоверенные Wi‑Fi",
                "Подключать VPN в новых и открытых Wi‑Fi сетях",
                settings.autoConnectUntrustedWifi,
                !settings.isSaving,
                onAutoConnectUntrustedWifiChange,
                composer,
                54,
            )
        }
    }
}
