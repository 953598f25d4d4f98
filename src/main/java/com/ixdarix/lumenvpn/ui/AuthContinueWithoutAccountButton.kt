/*
 * Content for a RowScope slot that passes the Russian text "Продолжить без аккаунта" ("Continue
 * without account") in FontWeight.W800 to d3.b, with the .a field of composer.k(a0_2.a) as the
 * third argument.
 */
package com.ixdarix.lumenvpn.ui

import E.a0_2
import E.d3

import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight

import androidx.compose.foundation.layout.RowScope

internal object AuthContinueWithoutAccountButton : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(OutlinedButton: RowScope, composer: Composer, changed: Int) {
        // The body is skipped only when changed and 17 equals 16 (for example, changed = 16) and
        // the composer is skipping; 0 or 17 always runs it.
        if ((changed and 17) != 16 || !composer.skipping) {
            val localColorScheme = a0_2.a
            d3.b("Продолжить без аккаунта", null, composer.k(localColorScheme).a, 0L, null, FontWeight.W800, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131034)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
