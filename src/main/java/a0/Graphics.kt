// ui-graphics short names. Colours travel in their raw Long form, as on the JVM.
@file:Suppress("ClassName", "FunctionName")

package a0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

/** Color: r_2(raw) boxes a raw colour; b and c are Black and White; b(alpha, raw) is copy(alpha). */
object r_2 {
    operator fun invoke(value: Long): Color = Color(value.toULong())

    @JvmField val b: Long = Color.Black.value.toLong()
    @JvmField val c: Long = Color.White.value.toLong()

    @JvmStatic fun b(alpha: Float, color: Long): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()
}

/** SolidColor(color), the colour in its raw form. */
fun O_2(color: Long): SolidColor = SolidColor(Color(color.toULong()))
