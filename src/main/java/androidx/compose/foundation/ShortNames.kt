// The short name of foundation's BackgroundKt and ClickableKt helpers (a_2).
@file:Suppress("ClassName", "FunctionName")

package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

object a_2 {
    /** background(color, shape), the colour in its raw Long form. */
    @JvmStatic fun b(modifier: Modifier, color: Long, shape: Shape): Modifier =
        modifier.background(Color(color.toULong()), shape)

    /** background(brush). */
    @JvmStatic fun a(modifier: Modifier, brush: Brush): Modifier = modifier.background(brush)

    /** clickable(enabled, onClickLabel, onClick); mask bit 1 leaves enabled at true, bit 2 the label unset. */
    @JvmStatic fun e(modifier: Modifier, enabled: Boolean, onClickLabel: String?, onClick: () -> Unit, defaults: Int): Modifier =
        modifier.clickable(
            enabled = if (defaults and 1 != 0) true else enabled,
            onClickLabel = if (defaults and 2 != 0) null else onClickLabel,
            onClick = onClick,
        )
}
