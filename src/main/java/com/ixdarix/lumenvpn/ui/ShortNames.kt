// Members of the short-named classes that the lowered files of this package call
// on real Compose objects. Kotlin resolves extensions only where they are imported or in the callers'
// own package, and these callers import only the types, so the extensions live here.
@file:Suppress("FunctionName", "NOTHING_TO_INLINE")
@file:OptIn(InternalComposeApi::class)

package com.ixdarix.lumenvpn.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.text.TextStyle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

// Members of Composer under the short names the lowered files call.
internal fun Composer.S(key: Int) = startReplaceGroup(key)

/** ComposerImpl.end(isNode): closes the node started by W() or the group started by S(). */
internal fun Composer.p(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()
internal fun Composer.I(): Any? = rememberedValue()
internal fun Composer.c0(value: Any?) = updateRememberedValue(value)
internal fun Composer.h(value: Any?): Boolean = changedInstance(value)
internal fun Composer.f(value: Any?): Boolean = changed(value)
internal fun Composer.d(value: Int): Boolean = changed(value)
internal fun <T> Composer.k(local: CompositionLocal<T>): T = consume(local)
internal val Composer.P_3: Int get() = compoundKeyHash
internal fun Composer.m(): CompositionLocalMap = currentCompositionLocalMap
internal fun Composer.W() = startReusableNode()
internal val Composer.O: Boolean get() = inserting
internal fun <T> Composer.l(factory: () -> T) = createNode(factory)
internal fun Composer.f0() = useNode()

// ColorScheme colours under the short names the lowered calls read, in their raw Long form.
internal val ColorScheme.a: Long get() = primary.value.toLong()
internal val ColorScheme.s: Long get() = onSurfaceVariant.value.toLong()
internal val ColorScheme.w: Long get() = error.value.toLong()

// Typography styles under the short names the lowered calls read.
internal val Typography.f: TextStyle get() = headlineSmall
internal val Typography.k: TextStyle get() = bodyMedium
internal val Typography.l: TextStyle get() = bodySmall
internal val Typography.n: TextStyle get() = labelMedium

// PathBuilder (F2.b_2) and ImageVector.Builder (f0.e_2) of the hand-built icons.
/** The builder's node list, which the icons also append PathNodes to directly. */
internal val PathBuilder.d: MutableList<PathNode> get() = nodes as MutableList<PathNode>
internal fun PathBuilder.l(x: Float, y: Float) = moveTo(x, y)
internal fun PathBuilder.j(x: Float, y: Float) = lineTo(x, y)
internal fun PathBuilder.k(dx: Float, dy: Float) = lineToRelative(dx, dy)
internal fun PathBuilder.i(dx: Float) = horizontalLineToRelative(dx)
internal fun PathBuilder.r(dy: Float) = verticalLineToRelative(dy)
internal fun PathBuilder.g(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = curveTo(x1, y1, x2, y2, x3, y3)
internal fun PathBuilder.h(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) =
    curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3)
internal fun PathBuilder.o(x1: Float, y1: Float, x2: Float, y2: Float) = reflectiveCurveTo(x1, y1, x2, y2)
internal fun PathBuilder.p(dx1: Float, dy1: Float, dx2: Float, dy2: Float) = reflectiveCurveToRelative(dx1, dy1, dx2, dy2)
internal fun PathBuilder.f() = close()
internal fun ImageVector.Builder.b(): ImageVector = build()

private val lazyItems = MethodHandles.publicLookup().findVirtual(
    LazyListScope::class.java, "items",
    MethodType.methodType(Void.TYPE, Integer.TYPE, Function1::class.java, Function1::class.java, Function4::class.java),
)

/** LazyListScope.items(count, key, contentType, itemContent), the content a lowered lambda. */
internal fun LazyListScope.b(
    count: Int, key: ((Int) -> Any)?, contentType: (Int) -> Any?, itemContent: Function4<LazyItemScope, Int, Composer, Int, Any?>,
) {
    lazyItems.invokeWithArguments(this, count, key, contentType, itemContent)
}

/** ManagedActivityResultLauncher.launch. */
internal fun <I> ManagedActivityResultLauncher<I, *>.a(input: I) = launch(input)
