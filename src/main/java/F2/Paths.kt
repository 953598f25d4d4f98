// The vector PathBuilder as the hand-built icons call it (b_2).
@file:Suppress("ClassName", "FunctionName")

package F2

import androidx.compose.ui.graphics.vector.PathBuilder

/**
 * A new PathBuilder. The two arguments are those of the merged class's constructor
 * (its selector and a flag); they pick PathBuilder and carry nothing else.
 */
fun b_2(selector: Int, flag: Boolean): PathBuilder = PathBuilder()
