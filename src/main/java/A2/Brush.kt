// The Brush gradient helper the lowered files call (j_2).
@file:Suppress("ClassName", "FunctionName")

package A2

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object j_2 {
    /** Brush.linearGradient(colors) with its default start, end and tile mode. */
    @JvmStatic fun o(colors: List<Color>): Brush = Brush.linearGradient(colors)
}
