// The short names of foundation-layout's SizeKt (c_2) and PaddingKt (a_2).
// Sizes come in dp; a default mask marks the arguments left at their defaults.
@file:Suppress("ClassName", "FunctionName")

package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object c_2 {
    /** fillMaxWidth() as the shared FillWholeMaxWidth modifier. */
    @JvmField val a: Modifier = Modifier.fillMaxWidth()

    @JvmStatic fun j(modifier: Modifier?, size: Float): Modifier = modifier!!.size(size.dp)

    /** Modifier.width(width), on the empty Modifier. */
    @JvmStatic fun n(width: Int): Modifier = Modifier.width(width.dp)

    /** heightIn(min, max); mask bit 1 leaves min, bit 2 leaves max unspecified. */
    @JvmStatic fun f(modifier: Modifier, min: Float, max: Int, defaults: Int): Modifier = modifier.heightIn(
        min = if (defaults and 1 != 0) Dp.Unspecified else min.dp,
        max = if (defaults and 2 != 0) Dp.Unspecified else max.dp,
    )
}

object a_2 {
    /** padding(horizontal, vertical); mask bit 1 leaves horizontal, bit 2 vertical at 0. */
    @JvmStatic fun i(modifier: Modifier, horizontal: Float, vertical: Int, defaults: Int): Modifier = modifier.padding(
        horizontal = if (defaults and 1 != 0) 0.dp else horizontal.dp,
        vertical = if (defaults and 2 != 0) 0.dp else vertical.dp,
    )

    @JvmStatic fun g(modifier: Modifier, all: Int): Modifier = modifier.padding(all.dp)
}

// FillElement and LayoutWeightElement are internal here: the files that build them get the same
// modifiers through the public API (fillMaxWidth() is a FillElement; ColumnScope's weight() is a
// LayoutWeightElement, asked of the scope object Column hands its content).
typealias FillElement = Modifier

private val columnScope = Class.forName("androidx.compose.foundation.layout.ColumnScopeInstance").getField("INSTANCE").get(null) as ColumnScope

fun LayoutWeightElement(weight: Float, fill: Boolean): Modifier = with(columnScope) { Modifier.weight(weight, fill) }
