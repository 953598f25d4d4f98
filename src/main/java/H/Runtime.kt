// Short names of the Compose runtime that the lowered files use: MutableState, the node updater,
// mutableStateOf with a policy and updateChangedFlags. The Composer members they call are extensions
// of Composer in the callers' packages (ShortNames.kt there).
@file:Suppress("ClassName", "FunctionName", "ObjectPropertyName")

package H

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.mutableStateOf
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

typealias d0_2<T> = MutableState<T>

object d_2 {
    /** Updater.set: writes [value] into the current node through [block] when it changed. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun P(composer: Composer, block: Function2<*, *, Unit>, value: Any?) {
        if (composer.inserting || composer.rememberedValue() != value) {
            composer.updateRememberedValue(value)
            composer.apply(value, block as Function2<Any?, Any?, Unit>)
        }
    }

    @JvmStatic fun <T> H(value: T, policy: SnapshotMutationPolicy<T>): MutableState<T> = mutableStateOf(value, policy)

    private val changedFlags = MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.runtime.RecomposeScopeImplKt"), "updateChangedFlags",
        MethodType.methodType(Integer.TYPE, Integer.TYPE),
    )

    /** updateChangedFlags: the $changed bits a restarted scope passes on. */
    @JvmStatic fun S(flags: Int): Int = changedFlags.invokeWithArguments(flags) as Int
}
