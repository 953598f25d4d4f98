/*
 * The captured density and sizeState are shared by two roles. Case 0 receives a packed size and
 * reads its upper and lower 32 bits as Float bits. It passes each through density.g and stores the
 * combined value in sizeState. Other indices take a position function and build a
 * MagnifierElement. That element's size callback is a case-0 instance over the same density and
 * holder, so the sizes it reports land in sizeState.
 */
package app.ui

import androidx.compose.foundation.MagnifierElement
import kotlin.jvm.internal.Lambda

// Case 0 stores the reported size; otherwise builds a MagnifierElement.
class MagnifierFunction(
  @JvmField val densityScope: M0.b_2,
  @JvmField val sizeState: H.d0_2,
  @JvmField val caseIndex: Int
) : Lambda<Any?>(1), (Any?) -> Any? {
  override fun invoke(p: Any?): Any? {
    val arg = p
    val holder = sizeState
    val density = densityScope
    return when (caseIndex) {
      0 -> {
        val packed = (arg as M0.g_2).a
        val x = density.g(Float.fromBits((packed shr 32).toInt()))
        val y = density.g(Float.fromBits((packed and 0xFFFFFFFFL).toInt()))
        holder.value = M0.j_2(v2.d_2.d(x, y))
        Unit
      }
      else -> {
        val calculateMagnifierPosition = arg as () -> Any?
        val platformMagnifier = DispatchFunction1(calculateMagnifierPosition, 0)
        val inspector = MagnifierFunction(density, holder, 0)
        val marker = n.a0_2.a
        val key = n.f0_2.g
        MagnifierElement(
            platformMagnifier,
            null,
            inspector,
            Float.NaN,
            true,
            9205357640488583168L,
            Float.NaN,
            Float.NaN,
            true,
            key
        )
      }
    }
  }
}
