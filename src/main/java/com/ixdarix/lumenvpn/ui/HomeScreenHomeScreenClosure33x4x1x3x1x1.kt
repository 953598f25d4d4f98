/*
 * Shows an ErrorBanner as a lazy-list item for one error message. Its memoized dismiss action
 * first stores that message in the shared dismissedError state and then calls both dismiss
 * handlers.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class HomeScreenHomeScreenClosure33x4x1x3x1x1(
    private val errorMessage: String,
    private val onDismissMessage: () -> Unit,
    private val onDismissActivityMessage: () -> Unit,
    private val dismissedError: MutableState<String?>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ErrorBanner(
            message = errorMessage,
            onDismiss = remember(errorMessage, onDismissMessage, onDismissActivityMessage) {
                {
                    // Remember which error was dismissed before notifying the handlers
                    dismissedError.value = errorMessage
                    // The message handler runs before the activity handler, and both run after the
                    // state write, so either handler already sees dismissedError set to this
                    // message.
                    onDismissMessage()
                    onDismissActivityMessage()
                }
            }
        )
    }
}
