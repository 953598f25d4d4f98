/*
 * TextButton content that passes "Закрыть" ("Close") to d3.b with textSecondary as the third
 * argument, and 390 after the composer where ComposableSingletonsHomeScreenKtClosure passes 6.
 */
package com.ixdarix.lumenvpn.ui

import E.d3

import androidx.compose.runtime.Composer

import com.ixdarix.lumenvpn.ui.theme.textSecondary

import androidx.compose.foundation.layout.RowScope

internal object ComposableSingletonsHomeScreenKtClosure12 : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(TextButton: RowScope, composer: Composer, changed: Int) {
        if ((changed and 17) != 16 || !composer.skipping) {
            d3.b("Закрыть", null, textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
