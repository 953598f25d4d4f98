/*
 * Click handler for one filter option: invoking it passes that fixed option to onFilterChange.
 */
package com.ixdarix.lumenvpn.ui

internal class HomeScreenServerControlsClosure1x4x1x1x1x1(
    private val onFilterChange: (ServerListFilter) -> Unit,
    private val option: ServerListFilter
) : () -> Unit {
    override fun invoke() {
        onFilterChange.invoke(option)
    }
}
