/*
 * Placeholder content that passes its fixed sample string to d3.b, using the same argument layout
 * as AuthEmailLabel.
 */
package com.ixdarix.lumenvpn.ui

import E.d3

import androidx.compose.runtime.Composer

internal object AuthEmailPlaceholder : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The same skip test as AuthEmailLabel applies: only changed and 3 == 2 with a skipping
        // composer reaches skipToGroupEnd.
        if ((changed and 3) != 2 || !composer.skipping) {
            d3.b("name@example.com", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
