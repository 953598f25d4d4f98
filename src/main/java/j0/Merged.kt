// j0.c_2 is a merged holder: coerceAtMost and the cached backing field of the hand-built
// Settings icon.
@file:Suppress("ClassName", "FunctionName")

package j0

import androidx.compose.ui.graphics.vector.ImageVector

object c_2 {
    /** Backing field of the Settings icon, built once by its first user. */
    @JvmField var g: ImageVector? = null

    @JvmStatic fun r(value: Float, maximum: Float): Float = value.coerceAtMost(maximum)
}
