// Members of the short-named classes that the lowered files of this package call
// on real Compose objects. Kotlin resolves extensions only where they are imported or in the callers'
// own package, and these callers import only the types, so the extensions live here.
@file:Suppress("FunctionName", "NOTHING_TO_INLINE")
@file:OptIn(InternalComposeApi::class)

package com.ixdarix.lumenvpn.ui.components

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

// Members of Composer under the short names the lowered files call.
internal fun Composer.U(key: Int): Composer = startRestartGroup(key)
internal fun Composer.t(): ScopeUpdateScope? = endRestartGroup()
internal fun Composer.S(key: Int) = startReplaceGroup(key)

/** ComposerImpl.end(isNode): closes the node started by W() or the group started by S(). */
internal fun Composer.p(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()
internal fun Composer.I(): Any? = rememberedValue()
internal fun Composer.c0(value: Any?) = updateRememberedValue(value)
internal fun Composer.h(value: Any?): Boolean = changedInstance(value)
internal fun Composer.f(value: Any?): Boolean = changed(value)
internal fun Composer.g(value: Boolean): Boolean = changed(value)
internal fun <T> Composer.k(local: CompositionLocal<T>): T = consume(local)
internal val Composer.P_3: Int get() = compoundKeyHash
internal fun Composer.m(): CompositionLocalMap = currentCompositionLocalMap
internal fun Composer.W() = startReusableNode()
internal val Composer.O: Boolean get() = inserting
internal fun <T> Composer.l(factory: () -> T) = createNode(factory)
internal fun Composer.f0() = useNode()

/** RecomposeScopeImpl.block: the lambda that recomposes this scope, set through updateScope. */
internal var ScopeUpdateScope.d: (Composer, Int) -> Unit
    get() = throw UnsupportedOperationException("the scope block can only be set")
    set(block) = updateScope(block)

// ColorScheme colours under the short names the lowered calls read, in their raw Long form.
internal val ColorScheme.a: Long get() = primary.value.toLong()
internal val ColorScheme.f: Long get() = secondary.value.toLong()
internal val ColorScheme.w: Long get() = error.value.toLong()

/** SemanticsPropertyKey.setValue (y0.r_2.b): receiver[key] = value. */
internal fun <T> SemanticsPropertyKey<T>.a(receiver: SemanticsPropertyReceiver, value: T) = receiver.set(this, value)
