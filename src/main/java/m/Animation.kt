// animation-core short names (infinite transition, tween, easing).
@file:Suppress("ClassName", "FunctionName")

package m

import androidx.compose.animation.core.DurationBasedAnimationSpec
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

/**
 * Method handles for rememberInfiniteTransition and animateFloat are looked up once, when the
 * object is first used. If the lookup fails, that first use throws. In m, each set mask bit
 * replaces its argument: defaults 5 gives a 300 ms duration and FastOutSlowInEasing, and keeps
 * delayMillis as passed. In j, repeatMode 2 with defaults 0 gives Reverse. Defaults 2 gives
 * Restart whatever repeatMode says, and a mode outside 1..2 without that bit throws.
 */
object e_2 {
    /**
     * Both composables live in this one class, so both handles are looked up against it.
     */
    private val owner = Class.forName("androidx.compose.animation.core.InfiniteTransitionKt")
    /**
     * The trailing Composer and two ints follow the composable calling form; k always passes 0 as
     * the last one.
     */
    private val transition = MethodHandles.publicLookup().findStatic(
        owner, "rememberInfiniteTransition",
        MethodType.methodType(InfiniteTransition::class.java, String::class.java, Composer::class.java, Integer.TYPE, Integer.TYPE),
    )
    /**
     * Parameters are matched exactly, so the handle finds only an animateFloat with this
     * primitive-float signature.
     */
    private val float = MethodHandles.publicLookup().findStatic(
        owner, "animateFloat",
        MethodType.methodType(
            State::class.java, InfiniteTransition::class.java, java.lang.Float.TYPE, java.lang.Float.TYPE,
            InfiniteRepeatableSpec::class.java, String::class.java, Composer::class.java, Integer.TYPE, Integer.TYPE,
        ),
    )

    /** rememberInfiniteTransition(label). */
    @JvmStatic fun k(label: String, composer: Composer, changed: Int): InfiniteTransition =
        transition.invokeWithArguments(label, composer, changed, 0) as InfiniteTransition

    /** InfiniteTransition.animateFloat(initialValue, targetValue, animationSpec, label). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun d(
        transition: InfiniteTransition, initialValue: Float, targetValue: Float,
        animationSpec: InfiniteRepeatableSpec<Float>, label: String, composer: Composer, changed: Int, defaults: Int,
    ): State<Float> = float.invokeWithArguments(
        transition, initialValue, targetValue, animationSpec, label, composer, changed, defaults,
    ) as State<Float>

    /** tween(durationMillis, delayMillis, easing); mask bits 1, 2, 4 leave them at their defaults. */
    @JvmStatic fun m(durationMillis: Int, delayMillis: Int, easing: Easing, defaults: Int): TweenSpec<Float> = tween(
        durationMillis = if (defaults and 1 != 0) 300 else durationMillis,
        delayMillis = if (defaults and 2 != 0) 0 else delayMillis,
        easing = if (defaults and 4 != 0) FastOutSlowInEasing else easing,
    )

    /**
     * infiniteRepeatable(animation, repeatMode): [repeatMode] is the mode's 1-based position
     * (1 Restart, 2 Reverse); mask bit 2 leaves it at Restart, bit 4 the start offset at zero.
     */
    @JvmStatic fun j(animation: DurationBasedAnimationSpec<Float>, repeatMode: Int, defaults: Int): InfiniteRepeatableSpec<Float> =
        infiniteRepeatable(
            animation,
            if (defaults and 2 != 0) RepeatMode.Restart else RepeatMode.entries[repeatMode - 1],
        )
}
