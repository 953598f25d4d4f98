/*
 * Renders an icon button that flips the shared passwordVisible state on each click. Its icon comes
 * from PasswordVisibilityIconContent, built on the same state object, so the button's label and
 * its icon always agree.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

internal class AuthScreenAuthScreenClosure3x1x1x2x1x6(
    private val passwordVisible: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Show/hide password toggle button
        IconButton(
            onClick = { passwordVisible.value = !passwordVisible.value },
            modifier = Modifier.semantics {
                // The accessibility label names the action the next tap performs: hide while the
                // password is shown, show while it is hidden.
                contentDescription = if (passwordVisible.value) "Скрыть пароль" else "Показать пароль"
            },
            content = PasswordVisibilityIconContent(passwordVisible),
        )
    }
}
