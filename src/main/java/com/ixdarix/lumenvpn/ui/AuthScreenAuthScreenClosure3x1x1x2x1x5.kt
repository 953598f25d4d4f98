/*
 * Supplies a password-field hint: the at-least-eight-characters rule while isRegister is true, and
 * a plain enter-password prompt otherwise.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AuthScreenAuthScreenClosure3x1x1x2x1x5(
    private val isRegister: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = if (isRegister.value) "Не менее 8 символов" else "Введите пароль",
        )
    }
}
