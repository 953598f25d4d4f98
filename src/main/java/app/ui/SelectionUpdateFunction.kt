/*
 * Each call reads the position from manager.a(). It then writes a D_2 holding SelectionStart or
 * SelectionEnd, that position, 1 or 3 depending on primaryAnchor, and v2.d_2.H(pos).
 */
package app.ui

import B.D_2
import B.E_2
import B.n_2
import kotlin.jvm.internal.Lambda

// Stores a description of the selection handle under E_2.c on the receiver.
class SelectionUpdateFunction(
  @JvmField val manager: n_2,
  @JvmField val isStartHandle: Boolean,
  @JvmField val primaryAnchor: Boolean
) : Lambda<Any?>(1), (Any?) -> Any? {
  override fun invoke(p: Any?): Any? {
    val receiver = p as y0.v_2
    val pos = manager.a()
    val key = E_2.c
    val dStruct = D_2(
      if (isStartHandle) x.E_2.SelectionStart else x.E_2.SelectionEnd,
      pos,
      if (primaryAnchor) 1 else 3,
      v2.d_2.H(pos)
    )
    (receiver as y0.j_2).g(key, dStruct)
    return Unit
  }
}
