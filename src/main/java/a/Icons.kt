// Name map (GUIDE §4): the a.a_2 member the UI calls (the Search icon).
@file:Suppress("ClassName", "FunctionName")

package a

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.ui.graphics.vector.ImageVector

object a_2 {
    @JvmStatic fun E(): ImageVector = Icons.Filled.Search
}
