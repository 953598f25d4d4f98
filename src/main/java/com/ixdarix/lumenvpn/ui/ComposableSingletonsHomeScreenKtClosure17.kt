/*
 * Draws the fixed label "DNS server" as a Material 3 Text, taking no parameters.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreenKtClosure17 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("DNS-сервер")
    }
}
