// foundation shape short names (e_2).
@file:Suppress("ClassName")

package w

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Shape

object e_2 {
    @JvmField val a: Shape = CircleShape
}
