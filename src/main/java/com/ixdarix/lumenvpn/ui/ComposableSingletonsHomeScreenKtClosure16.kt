/*
 * Emits one lazy-list item showing the tunnel-parameters heading through SettingsSectionTitle; the
 * item scope argument is ignored.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreenKtClosure16 : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        SettingsSectionTitle("Параметры туннеля")
    }
}
