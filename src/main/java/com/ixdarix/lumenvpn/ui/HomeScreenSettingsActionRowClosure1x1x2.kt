/*
 * Passes actionLabel to d3.b as the button's content, and skips that call when bit 16 of changed
 * is set, bit 1 is clear and the composer is skipping.
 */
package com.ixdarix.lumenvpn.ui

import E.d3
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.RowScope

internal class HomeScreenSettingsActionRowClosure1x1x2(
    private val actionLabel: String,
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(buttonScope: RowScope, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        d3.b(
            actionLabel, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composer, 0, 0, 131070,
        )
    }
}
