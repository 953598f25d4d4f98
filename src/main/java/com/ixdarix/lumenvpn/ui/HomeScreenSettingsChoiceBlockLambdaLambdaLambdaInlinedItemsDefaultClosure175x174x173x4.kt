/*
 * Renders one option of a settings choice list. It reads the item at index, marks it selected when
 * it equals selected, and passes a SettingsOptionClick closure, a SettingsChoiceLabel and enabled
 * to X_2.a. The click closure is rebuilt only when onSelected or the item changes, or when the
 * stored value is Composer.Empty, and otherwise the earlier instance is reused.
 */
package com.ixdarix.lumenvpn.ui

import E.X_2
import androidx.compose.runtime.Composer
import androidx.compose.foundation.lazy.LazyItemScope
import P.f_2

class HomeScreenSettingsChoiceBlockLambdaLambdaLambdaInlinedItemsDefaultClosure175x174x173x4(
    private val items: List<Any?>,
    private val selected: Any?,
    private val onSelected: (Any?) -> Unit,
    private val enabled: Boolean,
    private val label: (Any?) -> String,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        if ((changed and 6) == 0) {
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
        val item = items[index]
        val composerImpl = composer
        composerImpl.S(1073500443)
        // Items are Any?, so == treats a null item as selected only when selected is also null,
        // and a data item counts as selected when it is equal, not just when it is the same
        // instance.
        val isSelected = item == selected
        composerImpl.S(1697199804)
        val inputsChanged = composerImpl.f(onSelected) or composerImpl.h(item)
        var onClick = composerImpl.I()
        if (inputsChanged || onClick === Composer.Empty) {
            onClick = SettingsOptionClick(onSelected, item)
            composerImpl.c0(onClick)
        }
        composerImpl.p(false)
        X_2.a(
            isSelected,
            onClick as () -> Unit,
            f_2.b(1323848955, SettingsChoiceLabel(label, item), composerImpl),
            null,
            enabled,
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
            4072,
        )
        composerImpl.p(false)
    }
}
