/*
 * Supplies a clear button that reports an empty query through onQueryChange. The button's icon
 * comes from ComposableSingletonsHomeScreenKtClosure2.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class HomeScreenServerControlsClosure1x3(private val onQueryChange: (String) -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Clears the search query.
        IconButton(onClick = { onQueryChange("") }) {
            ComposableSingletonsHomeScreenKtClosure2()
        }
    }
}
