/*
 * Renders a dismissable error banner as a lazy list item, without a width cap.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class HomeScreenHomeScreenClosure33x4x1x2x1x1x1(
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
            }
        )
    }
}

/**
 * File-private, so it does not clash with the same-named helper in the other banner file.
 */
private fun MutableState<String?>.setDismissedError(errorMessage: String?) {
    value = errorMessage
}
