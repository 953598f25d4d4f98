/*
 * Calls label with the option on every run that does not skip and passes the result to d3.b. The
 * bit test matches the sort label, so changed = 2 may skip and 3 never does.
 */
package com.ixdarix.lumenvpn.ui

import E.d3
import androidx.compose.runtime.Composer

internal class SettingsChoiceLabel(
    private val label: (Any?) -> String,
    private val option: Any?,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        d3.b(
            label(option), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composer, 0, 0, 131070,
        )
    }
}
