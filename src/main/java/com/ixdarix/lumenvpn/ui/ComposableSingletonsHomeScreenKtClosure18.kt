/*
 * Draws fixed Material 3 hint text giving two example server addresses, one IPv4 and one IPv6.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreenKtClosure18 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("Например, 1.1.1.1 или 2606:4700:4700::1111")
    }
}
