/*
 * Draws the eye icon for the password toggle, choosing it from the shared passwordVisible state
 * and tinting it textSecondary.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixdarix.lumenvpn.ui.theme.textSecondary

internal class PasswordVisibilityIconContent(
    private val passwordVisible: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The crossed-out eye appears while the password is visible and the open eye while it is
        // hidden, so the icon matches what a tap will do.
        val visibilityIcon = if (passwordVisible.value) {
            Icons.Filled.VisibilityOff
        } else {
            Icons.Filled.Visibility
        }

        // contentDescription stays null here because the toggle in
        // AuthScreenAuthScreenClosure3x1x1x2x1x6 sets its label through semantics.
        Icon(
            imageVector = visibilityIcon,
            contentDescription = null,
            tint = textSecondary,
        )
    }
}
