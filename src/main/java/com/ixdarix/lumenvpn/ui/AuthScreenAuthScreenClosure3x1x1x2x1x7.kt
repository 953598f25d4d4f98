/*
 * Supplies column content that shows one error message with 12 dp padding, coloured textPrimary.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.ui.theme.textPrimary

internal class AuthScreenAuthScreenClosure3x1x1x2x1x7(
    private val error: String,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The error is a plain String fixed at construction, not state, so showing a different
        // message needs a new instance.
        Text(
            text = error,
            modifier = Modifier.padding(12.dp),
            color = textPrimary,
            style = MaterialTheme.typography.l,
        )
    }
}
