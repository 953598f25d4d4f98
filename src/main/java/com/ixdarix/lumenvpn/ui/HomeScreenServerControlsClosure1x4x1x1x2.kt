/*
 * Shows the label text of one filter option, read from option.label each time it composes.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class HomeScreenServerControlsClosure1x4x1x1x2(private val option: ServerListFilter) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(option.label)
    }
}
