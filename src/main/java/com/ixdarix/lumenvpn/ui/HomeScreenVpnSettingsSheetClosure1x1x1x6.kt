/*
 * Draws one lazy-list item of the VPN settings sheet: a toggle row for carrying IPv6 through the
 * tunnel, built from a captured settings snapshot and change callback.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal class HomeScreenVpnSettingsSheetClosure1x1x1x6(
    private val settings: VpnSettingsUi,
    private val onIpv6Change: (Boolean) -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The checked value is ipv6Enabled, and !settings.isSaving is false during a save.
            // Changes go to onIpv6Change unchanged.
            SettingsToggleRow(
                "IPv6 через туннель",
                "Отключите, если сеть или сервер не поддерживает IPv6",
                settings.ipv6Enabled,
                !settings.isSaving,
                onIpv6Change,
                composer,
                54,
            )
        }
    }
}
