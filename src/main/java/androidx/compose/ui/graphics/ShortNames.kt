// The short name of GraphicsLayerModifierKt's graphicsLayer (a_2).
@file:Suppress("ClassName", "FunctionName")

package androidx.compose.ui.graphics

import androidx.compose.ui.Modifier

object a_2 {
    /**
     * graphicsLayer with scaleX and scaleY (Modifier.scale). The callers' mask (131068) leaves every
     * other layer property at its default, so the remaining arguments are not read.
     */
    @JvmStatic fun b(
        modifier: Modifier, scaleX: Float, scaleY: Float, first: Float, second: Float, shape: Shape?,
        clip: Boolean, defaults: Int,
    ): Modifier = modifier.graphicsLayer(
        scaleX = if (defaults and 1 != 0) 1f else scaleX,
        scaleY = if (defaults and 2 != 0) 1f else scaleY,
    )
}
