/*
 * Renders a dismissable error banner as a lazy list item, capped at 720 dp wide.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HomeScreenHomeScreenClosure33x4x1x1x1x1(
    private val errorMessage: String,
    private val onDismissMessage: () -> Unit,
    private val onDismissActivityMessage: () -> Unit,
    private val dismissedError: MutableState<String?>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        ErrorBanner(
            message = errorMessage,
            onDismiss = {
                dismissedError.setDismissedError(errorMessage)
                onDismissMessage()
                onDismissActivityMessage()
            },
            modifier = Modifier.widthIn(max = 720.dp)
        )
    }
}

/**
 * Top-level private, so it is visible only in this file; it stores the given message, null
 * included.
 */
private fun MutableState<String?>.setDismissedError(errorMessage: String?) {
    value = errorMessage
}
