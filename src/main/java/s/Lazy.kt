// Name map (GUIDE §4): foundation-lazy short names (scopes and LazyListScope.items).
@file:Suppress("ClassName", "FunctionName")

package s

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope

typealias d_2 = LazyItemScope
typealias q_2 = LazyListScope
typealias h_2 = LazyListScope

