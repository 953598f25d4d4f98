// Members of the short-named classes that the lowered files of this package call
// on real Compose objects. Kotlin resolves extensions only where they are imported or in the callers'
// own package, and these callers import only the types, so the extensions live here.
@file:Suppress("FunctionName", "NOTHING_TO_INLINE")
@file:OptIn(InternalComposeApi::class)

package com.ixdarix.lumenvpn

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

// Members of Composer under the short names the lowered files call.
internal fun Composer.S(key: Int) = startReplaceGroup(key)

/** ComposerImpl.end(isNode): closes a node, or the group started by S(). */
internal fun Composer.p(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()
internal fun Composer.I(): Any? = rememberedValue()
internal fun Composer.c0(value: Any?) = updateRememberedValue(value)
internal fun Composer.h(value: Any?): Boolean = changedInstance(value)
internal fun Composer.f(value: Any?): Boolean = changed(value)

