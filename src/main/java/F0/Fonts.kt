// F0.k_2, the FontWeight constants in their declaration order (W100 ... W900).
@file:Suppress("ClassName")

package F0

import androidx.compose.ui.text.font.FontWeight

object k_2 {
    @JvmField val h: FontWeight = FontWeight.W800
    @JvmField val i: FontWeight = FontWeight.W900
}
