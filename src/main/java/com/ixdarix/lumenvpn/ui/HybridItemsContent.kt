/*
 * Renders one row of a lazily built list of VpnCoreKind choices. The item at index is passed to
 * X_2.a as selected when it equals core, with a label lambda that shows kind.label, and with false
 * as the fifth argument while busy is true. A click calls onCore with that kind and then
 * setExpanded with expanded and false. The click lambda is built anew only when composerImpl.f
 * reports onCore or kind, or composerImpl.I() returns Composer.Empty; otherwise the stored value
 * from I() is reused.
 */
package com.ixdarix.lumenvpn.ui

import E.X_2
import E.d3
import H.d0_2
import androidx.compose.runtime.Composer
import androidx.compose.foundation.lazy.LazyItemScope
import P.f_2
import com.ixdarix.lumenvpn.data.VpnCoreKind

class HybridItemsContent(
    private val items: List<VpnCoreKind>,
    private val core: VpnCoreKind,
    private val busy: Boolean,
    private val onCore: (VpnCoreKind) -> Unit,
    private val expanded: d0_2<Boolean>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        localComposer: Composer,
        changed: Int
    ) {
        // When the caller left the low bit groups of changed at zero, they are filled in: 0x4 or
        // 0x2 from f(scope), and 0x20 or 0x10 from d(index). Example: changed 0x80 with both
        // checks false gives 0x92, which matches the mask test below, so the row returns early
        // when the composer is skipping.
        var localChanged = changed
        if (changed and 0x6 == 0) localChanged =
            changed or if (localComposer.f(scope)) 0x4 else 0x2
        if (changed and 0x30 == 0) localChanged =
            localChanged or if (localComposer.d(index)) 0x20 else 0x10
        if (localChanged and 0x93 == 0x92) {
            if (localComposer.skipping) {
                localComposer.skipToGroupEnd()
                return
            }
        }
        // The caller supplies index, and an index outside items throws IndexOutOfBoundsException.
        val kind = items[index]
        val composerImpl = localComposer
        composerImpl.S(-268342715)
        val selected = core == kind
        val enabled = !busy
        composerImpl.S(-1394127540)
        val argsChanged = composerImpl.f(onCore) or composerImpl.f(kind)
        var onClick = composerImpl.I()
        if (argsChanged || onClick === Composer.Empty) {
            onClick = {
                onCore(kind)
                setExpanded(expanded, false)
            }
            composerImpl.c0(onClick)
        }
        composerImpl.p(false)
        @Suppress("UNCHECKED_CAST")
        X_2.a(
            selected,
            onClick as () -> Unit,
            f_2.b(
                442389068,
                { m: Composer, i: Int ->
                    if (i and 3 == 2) {
                        if (m.skipping) {
                            m.skipToGroupEnd()
                            return@b
                        }
                    }
                    d3.b(
                        kind.label,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        m,
                        0,
                        0,
                        131070
                    )
                },
                composerImpl
            ),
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
            0x0fe8
        )
        composerImpl.p(false)
    }
}
