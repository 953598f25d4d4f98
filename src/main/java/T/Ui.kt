// androidx.compose.ui short names (modifier materializing).
@file:Suppress("ClassName", "FunctionName")

package T

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

/** materializeModifier(composer, modifier) of ComposedModifierKt. */
object a_2 {
    /**
     * Resolved once at object initialization. The type must be exactly (Composer, Modifier)
     * returning Modifier for findStatic to succeed.
     */
    private val materialize = MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.ui.ComposedModifierKt"), "materializeModifier",
        MethodType.methodType(Modifier::class.java, Composer::class.java, Modifier::class.java),
    )

    /**
     * The composer comes first, matching the static method's order, and its exceptions propagate
     * unwrapped.
     */
    @JvmStatic fun d(composer: Composer, modifier: Modifier): Modifier =
        materialize.invokeWithArguments(composer, modifier) as Modifier
}
