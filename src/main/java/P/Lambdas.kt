// The composable lambda holders the lowered files build (ComposableLambdaImpl).
@file:Suppress("ClassName", "FunctionName")

package P

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

/** ComposableLambdaImpl(key, tracked, block): a singleton lambda of a ComposableSingletons object. */
fun a_2(key: Int, block: Any, tracked: Boolean): ComposableLambda = composableLambdaInstance(key, tracked, block)

/** rememberComposableLambda(key, tracked, block, composer, changed) of ComposableLambdaKt. */
object f_2 {
    private val remember = MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.runtime.internal.ComposableLambdaKt"), "rememberComposableLambda",
        MethodType.methodType(
            ComposableLambda::class.java, Integer.TYPE, java.lang.Boolean.TYPE, Any::class.java,
            Composer::class.java, Integer.TYPE,
        ),
    )

    /** A label lambda made inside the running composition: tracked, with static arguments (54). */
    @JvmStatic fun b(key: Int, block: Any, composer: Composer): ComposableLambda =
        remember.invokeWithArguments(key, true, block, composer, 54) as ComposableLambda
}
