// foundation-layout short names (Box, Spacer, measure policies, spacing).
@file:Suppress("ClassName", "FunctionName")

package r

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

/**
 * Finds a public static method in androidx.compose.foundation.layout by class simple name, method
 * name and exact JVM signature. publicLookup sees only public members, and a missing class or
 * signature throws while the object holding the handle is first initialized.
 */
private fun layout(owner: String, name: String, returns: Class<*>, vararg parameters: Class<*>): MethodHandle =
    MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.foundation.layout.$owner"), name,
        MethodType.methodType(returns, parameters),
    )

/**
 * Composer and primitive int end every composable signature looked up below.
 */
private val C = Composer::class.java
private val I = Integer.TYPE

/** Arrangement.spacedBy(space.dp). */
fun i_2(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)
/**
 * Int overload of the Float one above: i_2(8) and i_2(8f) both give 8.dp gaps.
 */
fun i_2(space: Int): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

object p_2 {
    // Handle to BoxKt.maybeCachedBoxMeasurePolicy(Alignment, boolean), which returns a
    // MeasurePolicy.
    private val policy = layout("BoxKt", "maybeCachedBoxMeasurePolicy", MeasurePolicy::class.java, Alignment::class.java, java.lang.Boolean.TYPE)
    private val box = layout("BoxKt", "Box", Void.TYPE, Modifier::class.java, C, I)

    // invokeWithArguments boxes the Boolean, and the untyped result is cast back to MeasurePolicy.
    @JvmStatic fun e(alignment: Alignment, propagateMinConstraints: Boolean): MeasurePolicy =
        policy.invokeWithArguments(alignment, propagateMinConstraints) as MeasurePolicy

    /** Box(modifier): an empty box. */
    @JvmStatic fun a(modifier: Modifier, composer: Composer, changed: Int) {
        box.invokeWithArguments(modifier, composer, changed)
    }
}

object e_2 {
    private val spacer = layout("SpacerKt", "Spacer", Void.TYPE, Modifier::class.java, C, I)

    /** Spacer(modifier). */
    @JvmStatic fun b(composer: Composer, modifier: Modifier) {
        // The composer comes first in b but second in Spacer's signature, and the changed argument
        // is fixed at 0 whatever the caller has.
        spacer.invokeWithArguments(modifier, composer, 0)
    }
}

object u_2 {
    /**
     * Handle to ColumnKt.columnMeasurePolicy(Vertical, Horizontal, Composer, int); T_2 below does
     * the same for RowKt.rowMeasurePolicy.
     */
    private val policy = layout("ColumnKt", "columnMeasurePolicy", MeasurePolicy::class.java, Arrangement.Vertical::class.java, Alignment.Horizontal::class.java, C, I)

    @JvmStatic fun a(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int): MeasurePolicy =
        policy.invokeWithArguments(arrangement, alignment, composer, changed) as MeasurePolicy
}

object T_2 {
    private val policy = layout("RowKt", "rowMeasurePolicy", MeasurePolicy::class.java, Arrangement.Horizontal::class.java, Alignment.Vertical::class.java, C, I)

    @JvmStatic fun a(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int): MeasurePolicy =
        policy.invokeWithArguments(arrangement, alignment, composer, changed) as MeasurePolicy
}
