/*
 * Each case invokes the captured receiver0 and adapts around it. Case 0 returns its packed Z.c_2
 * result in a new wrapper. Cases 1 and 2 drop the argument and result and return Unit. Any other
 * index passes the Float result, with the range 0 to 1, through y0.f_2, and key.a then applies
 * that value to the argument.
 */
package app.ui

import kotlin.jvm.internal.Lambda

// One-argument lambda whose body is chosen by caseIndex.
class DispatchFunction1(
    @JvmField val receiver0: () -> Any?,
    @JvmField val caseIndex: Int
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        val calc = receiver0
        val arg = p
        return when (caseIndex) {
            0 -> {
                val calc2 = arg as M0.b_2
                val packed = (calc.invoke() as Z.c_2).a
                Z.c_2(packed)
            }
            1 -> {
                arg as Throwable?
                calc.invoke()
                Unit
            }
            2 -> {
                val packedC = (arg as Z.c_2).a
                calc.invoke()
                Unit
            }
            else -> {
                val parent = arg as y0.v_2
                val clamped = y0.f_2((calc.invoke() as Number).toFloat(), Q1.a_2(0.0f, 1.0f))
                val marker = y0.t_2.a
                val key = y0.r_2.c
                val keyToken = y0.t_2.a[1]
                key.a(parent, clamped)
                Unit
            }
        }
    }
}
