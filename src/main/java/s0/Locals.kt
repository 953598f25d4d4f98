// ui-platform composition locals (S_2).
@file:Suppress("ClassName")

package s0

import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

object S_2 {
    @JvmField val a = LocalConfiguration
    @JvmField val b = LocalContext
}
