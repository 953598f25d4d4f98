/*
 * Draws one lazy-list item of the VPN settings sheet: a choice block for the DNS mode. It lists
 * all DnsMode entries and sends the selection to a captured callback.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal class HomeScreenVpnSettingsSheetClosure1x1x1x9(
    private val settings: VpnSettingsUi,
    private val onDnsModeChange: (DnsMode) -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Options follow DnsMode declaration order, labelled by getLabel. The current dnsMode
            // is selected, and input is disabled while settings.isSaving is true.
            SettingsChoiceBlock(
                "DNS",
                DnsMode.entries,
                settings.dnsMode,
                DnsMode::getLabel,
                !settings.isSaving,
                onDnsModeChange,
                composer,
                6,
            )
        }
    }
}
