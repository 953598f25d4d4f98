/*
 * Draws the filled Clear icon with the accessibility description "clear search"; it sets no click
 * handling itself, so any action must come from whatever wraps it.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreenKtClosure2 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(imageVector = Icons.Filled.Clear, contentDescription = "Очистить поиск")
    }
}
