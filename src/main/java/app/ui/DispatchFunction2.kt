/*
 * The two public constructors fix caseIndex at 0 or 1 and store their differently typed arguments
 * in the shared changed0 and changed1 slots. scrollContainer holds the Boolean in both cases.
 * invoke casts the slots back by caseIndex, so each slot must hold the type its case expects.
 */
package app.ui

import B.Z_2
import kotlin.jvm.internal.Lambda

// Restart lambda for one of two composables, chosen by caseIndex.
class DispatchFunction2 private constructor(
    @JvmField val caseIndex: Int,
    @JvmField val scrollContainer: Boolean,
    @JvmField val changed0: Any?,
    @JvmField val changed1: Any?,
    @JvmField val changed: Int
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {

    /**
     * This constructor selects case 0, which forwards to a.a_2.e.
     */
    constructor(
        offsetPx: androidx.compose.ui.Modifier,
        elevation: Function0<Any?>,
        scrollContainer: Boolean,
        changed: Int
    ) : this(0, scrollContainer, offsetPx, elevation, changed)

    constructor(
        elevationDp: Boolean,
        scrollable: L0.h_2,
        scrollState: Z_2,
        changed: Int
    ) : this(1, elevationDp, scrollable, scrollState, changed)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as androidx.compose.runtime.Composer
        val changed = (p2 as Number).toInt()

        // Both cases pass this.changed with bit 1 set, so 4 becomes 5, rather than the p2 flags.
        return when (caseIndex) {
            0 -> {
                a.a_2.e(
                    changed0 as androidx.compose.ui.Modifier,
                    changed1 as Function0<Any?>,
                    this.scrollContainer,
                    composer,
                    H.d_2.S(this.changed or 1)
                )
                Unit
            }
            else -> {
                v2.d_2.h(
                    this.scrollContainer,
                    changed0 as L0.h_2,
                    changed1 as Z_2,
                    composer,
                    H.d_2.S(this.changed or 1)
                )
                Unit
            }
        }
    }
}
