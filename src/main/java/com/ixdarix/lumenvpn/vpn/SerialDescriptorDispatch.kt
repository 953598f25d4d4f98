/*
 * Adapts one function object to several unrelated callbacks, chosen by kind at construction; kind
 * decides how source and the argument are cast, so pairing a kind with the wrong source or
 * argument type throws ClassCastException on invoke.
 */
package com.ixdarix.lumenvpn.vpn

import f2.e_2
import h2.h_2
import h2.j_2
import j2.T_2
import j2.W_2
import j2.i0_2
import j2.j0_2

class SerialDescriptorDispatch(
    val kind: Int,
    val source: Any?,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // Any kind other than 0 to 4, negative ones included, takes the last branch and adds three
        // elements.
        when (kind) {
            0 -> return (source as LumenVpnService).isOwnPackage(p1 as String)
            1 -> {
                val builder: h2.a_2 = p1 as h2.a_2
                val caller: e_2 = source as e_2
                builder.element("type", i0_2.b)
                builder.element(
                    "value",
                    a.a_2.o(
                        "kotlinx.serialization.Polymorphic<" + caller.a.b() + ">",
                        j_2.h, arrayOf()
                    )
                )
                return Unit
            }

            2 -> {
                val builder: Int = p1 as Int
                val caller: h_2 = source as h_2
                // Pairs entries at the same index, e.g. index 1 with e = ["a", "b"] gives "b: "
                // followed by f[1].c(); an out-of-range index throws.
                return caller.e[builder] + ": " + caller.f[builder].c()
            }

            3 -> {
                val builder: h2.a_2 = p1 as h2.a_2
                val caller: T_2 = source as T_2
                return Unit
            }

            4 -> {
                val builder: Int = p1 as Int
                val caller: W_2 = source as W_2
                return caller.e[builder] + ": " + caller.g(builder).c()
            }

            else -> {
                val builder: h2.a_2 = p1 as h2.a_2
                val caller: j0_2 = source as j0_2
                builder.element("first", caller.a_3.getDescriptor())
                builder.element("second", caller.b.getDescriptor())
                builder.element("third", caller.c.getDescriptor())
                return Unit
            }

        }
    }
}
