// M1.a_2 is a merged holder: collectAsState and rememberSaveable.
@file:Suppress("ClassName", "FunctionName")

package M1

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.Saver
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.StateFlow

/**
 * Both handles are resolved once, when the object is first initialized. A missing class or
 * signature fails that initialization, and later uses of the object throw too.
 */
object a_2 {
    /**
     * collectAsState's JVM form takes the flow, a coroutine context, the composer, changed flags
     * and a default mask, and returns State. f passes a null context with mask 1 and changed 0, so
     * the default context is used.
     */
    private val collect = MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.runtime.SnapshotStateKt"), "collectAsState",
        MethodType.methodType(
            State::class.java, StateFlow::class.java, CoroutineContext::class.java, Composer::class.java,
            Integer.TYPE, Integer.TYPE,
        ),
    )
    /**
     * rememberSaveable's JVM form takes the inputs array, saver, key, init, composer, changed
     * flags and mask. D always passes a null key.
     */
    private val saveable = MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.runtime.saveable.RememberSaveableKt"), "rememberSaveable",
        MethodType.methodType(
            Any::class.java, Array<Any>::class.java, Saver::class.java, String::class.java, Function0::class.java,
            Composer::class.java, Integer.TYPE, Integer.TYPE,
        ),
    )

    /** StateFlow.collectAsState() in its default coroutine context (mask 1). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun <T> f(flow: StateFlow<T>, composer: Composer): State<T> =
        collect.invokeWithArguments(flow, null, composer, 0, 1) as State<T>

    /** rememberSaveable(inputs, saver, init) with no key; [defaults] is the real method's mask. */
    @JvmStatic fun D(inputs: Array<Any?>, saver: Saver<*, *>?, init: () -> Any?, composer: Composer, changed: Int, defaults: Int): Any? =
        saveable.invokeWithArguments(inputs, saver, null, init, composer, changed, defaults)
}
