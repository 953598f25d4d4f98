/*
 * Composes the search field's clear button from the shared query. invoke wraps a composable lambda
 * and calls it as a Function2 with the given composer, and lambda_6 supplies the button's content.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer

/** The search field's trailing button: shown while a query is typed, it clears the query. */
internal class SplitTunnelingDialogSplitTunnelingDialogClosure3x1x2(
    private val query: H.d0_2<Any?>,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = {
            if (queryValue(query).isNotEmpty()) {
                // A click writes an empty query through setQuery, so the next composition reads an
                // empty string and leaves the button out.
                IconButton(onClick = { setQuery(query, "") }) {
                    ComposableSingletons.SplitTunnelingDialogKt.lambda_6(currentComposer, 0)
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(composer, 0)
    }
}
