/*
 * Emits one lazy-list item showing the automatic-connection heading through SettingsSectionTitle;
 * the given item scope is unused.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreenKtClosure14 : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        SettingsSectionTitle("Автоматическое подключение")
    }
}
