/*
 * Draws the fixed word "Premium" as Material 3 Text in the theme's TextPrimary color, taking no
 * parameters.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ixdarix.lumenvpn.ui.theme.TextPrimary

internal object ComposableSingletonsHomeScreenKtClosure22 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            "Premium",
            color = TextPrimary,
        )
    }
}
