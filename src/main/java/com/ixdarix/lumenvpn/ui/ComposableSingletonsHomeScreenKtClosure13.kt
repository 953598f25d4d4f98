/*
 * Lazy list item that passes two texts to d3.b: the heading "Настройки VPN" ("VPN settings") in
 * FontWeight.W900, then "Автоматизация, маршрутизация и параметры туннеля" ("Automation, routing
 * and tunnel parameters") with textSecondary.
 */
package com.ixdarix.lumenvpn.ui

import E.d3
import E.k3

import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight

import com.ixdarix.lumenvpn.ui.theme.textSecondary

import androidx.compose.foundation.lazy.LazyItemScope

internal object ComposableSingletonsHomeScreenKtClosure13 : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Both calls read composer.k(k3.a) separately and take different fields from it, f for
            // the heading and k for the subtitle, as the argument before the composer.
            val localTypography = k3.a
            d3.b("Настройки VPN", null, 0L, 0L, null, FontWeight.W900, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer.k(localTypography).f, composer, 196614, 0, 65502)
            d3.b("Автоматизация, маршрутизация и параметры туннеля", null, textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer.k(localTypography).k, composer, 390, 0, 65530)
        }
    }
}
