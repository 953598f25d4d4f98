// androidx.compose.ui short names (Alignment, modifier materializing).
@file:Suppress("ClassName", "FunctionName")

package T

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

object b_2 {
    @JvmField val h: Alignment = Alignment.Center
    @JvmField val m: Alignment.Vertical = Alignment.Top
    @JvmField val p: Alignment.Horizontal = Alignment.Start
}

/** materializeModifier(composer, modifier) of ComposedModifierKt. */
object a_2 {
    private val materialize = MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.ui.ComposedModifierKt"), "materializeModifier",
        MethodType.methodType(Modifier::class.java, Composer::class.java, Modifier::class.java),
    )

    @JvmStatic fun d(composer: Composer, modifier: Modifier): Modifier =
        materialize.invokeWithArguments(composer, modifier) as Modifier
}
