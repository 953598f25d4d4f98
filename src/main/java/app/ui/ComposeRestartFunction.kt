/*
 * Called with a Composer and flags, it calls a.a_2.d again with the six captured values and the
 * composer. The flags passed in are read, but the captured changed value with bit 1 set is sent
 * instead.
 */
package app.ui

import B.n_2
import kotlin.jvm.internal.Lambda

// Restart lambda of the shape (composer, changed flags) -> Unit.
class ComposeRestartFunction(
  @JvmField val state: n_2,
  @JvmField val isStartHandle: Boolean,
  @JvmField val direction: L0.h_2,
  @JvmField val flag: Boolean,
  @JvmField val state1: Long,
  @JvmField val state2: androidx.compose.ui.Modifier,
  @JvmField val changed: Int
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
  override fun invoke(p1: Any?, p2: Any?): Any? {
    val composer = p1 as androidx.compose.runtime.Composer
    (p2 as Number).toInt()
    a.a_2.d(state, isStartHandle, direction, flag, state1, state2, composer, H.d_2.S(changed or 1))
    return Unit
  }
}
