/*
 * Fills the sort menu with one entry per ServerSortOption, in the order of the enum entries. Each
 * entry gets a label from ServerSortLabel and a click closure that first closes the menu through
 * expanded and then calls onSortChange with that option. The closure is rebuilt only when
 * expanded, onSortChange or the option changes, or when the stored value is Composer.Empty.
 */
package com.ixdarix.lumenvpn.ui

import E.s_2
import H.d0_2
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.ColumnScope
import P.f_2

internal class HomeScreenServerSortMenuClosure1x4(
    private val expanded: d0_2<Boolean>,
    private val onSortChange: (ServerSortOption) -> Unit,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(menuScope: ColumnScope, composer: Composer, changed: Int) {
        // Skipping needs bit 16 set and bit 1 clear in changed, so changed = 16 may skip but 17
        // never does.
        if ((changed and 0x11) == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        for (option in ServerSortOption.entries) {
            val text = f_2.b(-884866568, ServerSortLabel(option), composer)
            val composerImpl = composer
            composerImpl.S(-53495287)
            val inputsChanged = composerImpl.f(expanded) or composerImpl.f(onSortChange) or composerImpl.f(option)
            var onClick = composerImpl.I()
            if (inputsChanged || onClick === Composer.Empty) {
                onClick = {
                    // Close the menu before reporting the chosen order.
                    setServerSortMenuExpanded(expanded, false)
                    onSortChange(option)
                }
                composerImpl.c0(onClick)
            }
            composerImpl.p(false)
            s_2.b(text, onClick as () -> Unit, null, null, null, false, null, null, null, composerImpl, 6)
        }
    }
}
