// ui-graphics vector short names (ImageVector, its Builder, path nodes).
@file:Suppress("ClassName", "FunctionName")

package f0

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

typealias f_2 = ImageVector

/** ImageVector.Builder: e_2(name, sizes, tint, blend mode, autoMirror, mask) and its addPath. */
object e_2 {
    private val F = java.lang.Float.TYPE
    private val builder = MethodHandles.publicLookup().findConstructor(
        ImageVector.Builder::class.java,
        MethodType.methodType(
            Void.TYPE, String::class.java, F, F, F, F, java.lang.Long.TYPE, Integer.TYPE, java.lang.Boolean.TYPE,
            Integer.TYPE, Class.forName("kotlin.jvm.internal.DefaultConstructorMarker"),
        ),
    )

    /** The Builder's defaults constructor: sizes in dp, tint and blend mode raw, [defaults] the mask. */
    operator fun invoke(
        name: String, defaultWidth: Float, defaultHeight: Float, viewportWidth: Float, viewportHeight: Float,
        tintColor: Long, tintBlendMode: Int, autoMirror: Boolean, defaults: Int,
    ): ImageVector.Builder = builder.invokeWithArguments(
        name, defaultWidth, defaultHeight, viewportWidth, viewportHeight, tintColor, tintBlendMode, autoMirror,
        defaults, null,
    ) as ImageVector.Builder

    /** addPath(pathData, fill = fill) with the default fill type and stroke. */
    @JvmStatic fun a(builder: ImageVector.Builder, pathData: List<PathNode>, fill: Brush): ImageVector.Builder =
        builder.addPath(pathData, fill = fill)
}

object G_2 {
    val a: PathFillType = PathFillType.NonZero
}

fun l_2(x: Float): PathNode = PathNode.HorizontalTo(x)
fun A_2(y: Float): PathNode = PathNode.VerticalTo(y)
