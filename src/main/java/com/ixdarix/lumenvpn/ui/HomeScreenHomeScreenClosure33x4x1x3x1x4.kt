/*
 * Shows EmptyServersCard as a lazy-list item, passing on the filter and query it was built with;
 * the LazyItemScope argument goes unused.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class HomeScreenHomeScreenClosure33x4x1x3x1x4(
    private val currentFilter: ServerListFilter,
    private val currentQuery: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        EmptyServersCard(currentFilter = currentFilter, currentQuery = currentQuery)
    }
}
