/*
 * Supplies row content for the submit button: a small spinner while loading, and otherwise a bold
 * label naming the current mode.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.ui.theme.nightBackground

internal class AuthScreenAuthScreenClosure3x1x1x2x1x9(
    private val isLoading: Boolean,
    private val isRegister: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // isLoading is a plain Boolean fixed at construction, so switching between spinner and
        // label relies on the caller building a new instance. isRegister, by contrast, is read as
        // state and recomposes on its own.
        if (isLoading) {
            // The 24 dp size and 2 dp stroke keep the spinner small, and it uses the same
            // nightBackground colour as the label.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = nightBackground,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = if (isRegister.value) "Создать аккаунт" else "Войти",
                color = nightBackground,
                fontWeight = FontWeight.W800,
            )
        }
    }
}
