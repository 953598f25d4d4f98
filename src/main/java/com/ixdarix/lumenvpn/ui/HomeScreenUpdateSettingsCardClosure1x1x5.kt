/*
 * Draws the content of the update-check button: the Material Refresh icon, then a call to r.e_2.b
 * with c_2.n(8), then a string passed to d3.b. While updateUi.isBusy is true the string is the
 * Russian for checking, and otherwise it is the Russian for check for updates, so each run
 * reflects the current busy state.
 */
package com.ixdarix.lumenvpn.ui

import E.d3
import E.y0_2
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh

internal class HomeScreenUpdateSettingsCardClosure1x1x5(
    private val updateUi: AppUpdateUi,
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(buttonScope: RowScope, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        y0_2.a(Icons.Filled.Refresh, null, null, 0L, composer, 48, 12)
        r.e_2.b(composer, androidx.compose.foundation.layout.c_2.n(8))
        d3.b(
            if (updateUi.isBusy) "Проверяем…" else "Проверить обновления",
            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
            131070,
        )
    }
}
