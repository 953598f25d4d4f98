/*
 * TextButton content that passes "Написать в Telegram" ("Write in Telegram") to d3.b, with the .a
 * field of composer.k(a0_2.a) as its third argument.
 */
package com.ixdarix.lumenvpn.ui

import E.a0_2
import E.d3

import androidx.compose.runtime.Composer

import androidx.compose.foundation.layout.RowScope

internal object ComposableSingletonsHomeScreenKtClosure : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(TextButton: RowScope, composer: Composer, changed: Int) {
        // The skip test is written the other way round here: changed and 17 == 16 together with a
        // skipping composer skips, which gives the same outcome as the != form used elsewhere.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val localColorScheme = a0_2.a
            d3.b("Написать в Telegram", null, composer.k(localColorScheme).a, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
        }
    }
}
