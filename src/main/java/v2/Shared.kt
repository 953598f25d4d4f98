// v2 is a merged holder class: enum entries, Modifier.clip, and the cached backing fields of
// the hand-built Download and DeleteOutline icons.
@file:Suppress("ClassName", "FunctionName", "ObjectPropertyName")

package v2

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import kotlin.enums.EnumEntries

object l_2 {
    /** Backing field of the Download icon, built once by its first user. */
    @JvmField var a: ImageVector? = null

    private val entries = MethodHandles.publicLookup().findStatic(
        Class.forName("kotlin.enums.EnumEntriesKt"), "enumEntries",
        MethodType.methodType(EnumEntries::class.java, Class.forName("[Ljava.lang.Enum;")),
    )

    /** enumEntries(values()): the EnumEntries list the compiler gives each enum. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun <E : Enum<E>> X(values: Array<E>): EnumEntries<E> = entries.invokeWithArguments(values as Any) as EnumEntries<E>

    @JvmStatic fun Q(modifier: Modifier, shape: Shape): Modifier = modifier.clip(shape)
}

object d_2 {
    /** Backing field of the DeleteOutline icon, built once by its first user. */
    @JvmField var a_3: ImageVector? = null
}
