/*
 * Draws fixed two-line Material 3 Text in the TextSecondary color telling the reader whom to
 * contact on Telegram to buy Premium.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ixdarix.lumenvpn.ui.theme.TextSecondary

internal object ComposableSingletonsHomeScreenKtClosure23 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            "По покупке Premium обращайтесь в Telegram:\n@sample_contact",
            color = TextSecondary,
        )
    }
}
