/*
 * Draws one lazy-list item of the VPN settings sheet: a choice block for the preferred VPN
 * protocol. It offers every PreferredVpnProtocol entry and reports the pick through a captured
 * callback.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal class HomeScreenVpnSettingsSheetClosure1x1x1x8(
    private val settings: VpnSettingsUi,
    private val onPreferredProtocolChange: (PreferredVpnProtocol) -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Options follow the enum's declaration order, and each label comes from getLabel. The
            // current preferredProtocol is marked as selected, and !settings.isSaving is false
            // during a save.
            SettingsChoiceBlock(
                "Предпочтительный протокол",
                PreferredVpnProtocol.entries,
                settings.preferredProtocol,
                PreferredVpnProtocol::getLabel,
                !settings.isSaving,
                onPreferredProtocolChange,
                composer,
                6,
            )
        }
    }
}
