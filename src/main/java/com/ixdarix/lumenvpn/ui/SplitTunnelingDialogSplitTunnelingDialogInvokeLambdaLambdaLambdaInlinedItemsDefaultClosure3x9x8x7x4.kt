/*
 * Composes one app row per list index. It reads items[index], ticks the row when that package is
 * in the selection, and on a toggle replaces the selection with a new set.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.ixdarix.lumenvpn.data.InstalledApp

/** Item content of the app list: the app's row, its tick adding or removing it from the selection. */
class SplitTunnelingDialogSplitTunnelingDialogInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure3x9x8x7x4(
    private val items: List<InstalledApp>,
    private val selection: H.d0_2<Any?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        val app = items[index]
        val content: @Composable () -> Unit = {
            SplitTunnelingAppRow(app, app.packageName in selectedApps(selection)) { checked ->
                val selected = selectedApps(selection)
                // The old set is never changed; a new one is written. Adding a package that is
                // already present, or removing one that is absent, leaves the contents the same.
                selection.value = if (checked) selected + app.packageName else selected - app.packageName
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(composer, 0)
    }
}
