// kotlin.collections short names (n_2).
@file:Suppress("ClassName", "FunctionName")

package y1

object n_2 {
    @JvmStatic fun <T> l(first: T, second: T): List<T> = listOf(first, second)
}
