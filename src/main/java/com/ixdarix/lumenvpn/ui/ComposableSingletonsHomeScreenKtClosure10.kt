/*
 * Icon content that passes Icons.Filled.Refresh, the description "Обновить профиль" ("Refresh
 * profile"), null and the .a field of composer.k(a0_2.a) to y0_2.a, with 48 and 4 as the trailing
 * integers.
 */
package com.ixdarix.lumenvpn.ui

import E.a0_2
import E.y0_2

import androidx.compose.runtime.Composer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh

internal object ComposableSingletonsHomeScreenKtClosure10 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            y0_2.a(Icons.Filled.Refresh, "Обновить профиль", null, composer.k(a0_2.a).a, composer, 48, 4)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
