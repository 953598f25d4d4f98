// kotlin.jvm.functions by arity, as the lowered files name them.
@file:Suppress("ClassName")

package K1

typealias a_2 = () -> Unit
typealias c_2 = (Any?) -> Unit
typealias e_2 = Function2<androidx.compose.runtime.Composer, Int, Any?>
