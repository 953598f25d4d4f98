/*
 * Shows the settings message from a VpnSettingsUi as one list item inside a rounded Surface tinted
 * with the primary color.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixdarix.lumenvpn.ui.theme.TextSecondary

/** Settings sheet item showing the current settings message in a tinted frame. */
internal class HomeScreenVpnSettingsSheetClosure1x1x1x1(
    private val settings: VpnSettingsUi
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The fill uses primary at 10% alpha and the border uses primary at 28%, so the frame
        // reads stronger than the background.
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.28f))
        ) {
            // orEmpty turns a null message into an empty string, so the frame still renders, just
            // without text.
            Text(
                text = settings.message.orEmpty(),
                modifier = Modifier.padding(12.dp),
                color = TextSecondary
            )
        }
    }
}
