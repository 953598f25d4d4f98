/*
 * Renders one entry of the server filter row inside a lazy list. It reads the filter at index,
 * marks it selected when it equals selectedFilter, and passes a click closure and a composable
 * label to X_2.a. The click closure wraps onFilterChange and the filter. It is rebuilt only when
 * either input changes or the stored value is Composer.Empty, and otherwise the earlier instance
 * is reused, which the cast to () -> Unit relies on.
 */
package com.ixdarix.lumenvpn.ui

import E.X_2
import androidx.compose.runtime.Composer
import androidx.compose.foundation.lazy.LazyItemScope
import P.f_2
import androidx.compose.runtime.Composable

class HomeScreenServerControlsLambdaLambdaLambdaInlinedItemsDefaultClosure141x139x138x4(
    private val items: List<ServerListFilter>,
    private val selectedFilter: ServerListFilter,
    private val onFilterChange: (ServerListFilter) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        if ((changed and 6) == 0) {
            // Worked case: with changed = 128 and both checks returning false, dirty becomes 128
            // or 2 or 16 = 146, and 146 and 0x93 is 146, so the skip test below passes.
            dirty = changed or (if (composer.f(itemScope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.d(index)) 32 else 16)
        }
        // Nothing to redraw when the inputs are unchanged and the composer may skip.
        if ((dirty and 0x93) == 146) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // An index outside items throws IndexOutOfBoundsException.
        val filter = items[index]
        val composerImpl = composer
        composerImpl.S(-1812033325)
        val isSelected = selectedFilter == filter
        composerImpl.S(-58449938)
        val inputsChanged = composerImpl.f(onFilterChange) or composerImpl.f(filter)
        var onClick = composerImpl.I()
        if (inputsChanged || onClick === Composer.Empty) {
            onClick = HomeScreenServerControlsClosure1x4x1x1x1x1(onFilterChange, filter)
            composerImpl.c0(onClick)
        }
        composerImpl.p(false)
        X_2.a(
            isSelected,
            onClick as () -> Unit,
            // The label class has no erased invoke for the chip to call: a composable lambda runs it.
            f_2.b(-364260342, @Composable { HomeScreenServerControlsClosure1x4x1x1x2(filter)() }, composerImpl),
            null,
            false,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            composerImpl,
            384,
            0,
            4088,
        )
        composerImpl.p(false)
    }
}
