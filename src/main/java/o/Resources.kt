// o.b_2 (stringResource) and o.g_2 (LazyColumn).
@file:Suppress("ClassName", "FunctionName")

package o

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

/**
 * stringResource is called through a method handle, passing 0 as its changed argument.
 */
object b_2 {
    /**
     * Looked up once on first use; a missing class or method throws then.
     */
    private val string = MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.ui.res.StringResources_androidKt"), "stringResource",
        MethodType.methodType(String::class.java, Integer.TYPE, Composer::class.java, Integer.TYPE),
    )

    /** stringResource(id). */
    @JvmStatic fun n(composer: Composer, id: Int): String = string.invokeWithArguments(id, composer, 0) as String
}

/**
 * LazyColumn is called through a method handle, with the Composer and two ints last.
 */
object g_2 {
    private val column = MethodHandles.publicLookup().findStatic(
        Class.forName("androidx.compose.foundation.lazy.LazyDslKt"), "LazyColumn",
        MethodType.methodType(
            Void.TYPE, Modifier::class.java, LazyListState::class.java, PaddingValues::class.java,
            java.lang.Boolean.TYPE, Arrangement.Vertical::class.java, Alignment.Horizontal::class.java,
            FlingBehavior::class.java, java.lang.Boolean.TYPE, Function1::class.java, Composer::class.java,
            Integer.TYPE, Integer.TYPE,
        ),
    )

    /**
     * Nullable arguments are forwarded as they are. The defaults mask is passed unchanged, so it
     * decides which parameters the callee treats as not given.
     */
    @JvmStatic fun a(
        modifier: Modifier?, state: LazyListState?, contentPadding: PaddingValues?, reverseLayout: Boolean,
        verticalArrangement: Arrangement.Vertical?, horizontalAlignment: Alignment.Horizontal?,
        flingBehavior: FlingBehavior?, userScrollEnabled: Boolean, content: (LazyListScope) -> Unit,
        composer: Composer, changed: Int, defaults: Int,
    ) {
        // invokeWithArguments boxes the primitives to match the handle's type; the void result is
        // dropped.
        column.invokeWithArguments(
            modifier, state, contentPadding, reverseLayout, verticalArrangement, horizontalAlignment,
            flingBehavior, userScrollEnabled, content, composer, changed, defaults,
        )
    }
}
