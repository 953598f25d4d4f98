/*
 * Supplies row content for a gold-coloured text whose wording swaps between a login prompt and a
 * registration prompt, based on the shared isRegister state.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixdarix.lumenvpn.ui.theme.lumenGold

internal class AuthScreenAuthScreenClosure3x1x1x2x1x11(
    private val isRegister: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Reading isRegister.value here makes the text recompose whenever the flag flips.
        Text(
            text = if (isRegister.value) "Уже есть аккаунт? Войти" else "Нет аккаунта? Регистрация",
            color = lumenGold,
        )
    }
}
