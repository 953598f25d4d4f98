/*
 * Returns a serializer or a shared static instance on demand, selected by the kind fixed at
 * construction.
 */
package com.ixdarix.lumenvpn.data;

import kotlin.jvm.functions.Function0;

import k2.A_2;
import k2.D_2;
import k2.h_2;
import k2.s_2;
import k2.v_2;

public final class SingletonFactory implements Function0 {
    public final int kind;

    public SingletonFactory(int kind) {
        this.kind = kind;
    }

    // Возвращаемый объект выбирается по kind.
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Kinds 0 and 1 call createSerializer on LocalProfileFormat and VpnCoreKind each
                // time invoke runs.
                return LocalProfileFormat.createSerializer();
            case 1:
                return VpnCoreKind.createSerializer();
            case 2:
                // Kinds 2 to 5 return the static field b of the listed class and create nothing
                // here.
                return D_2.b;
            case 3:
                return v_2.b;
            case 4:
                return s_2.b;
            case 5:
                return A_2.b;
            // Any kind outside 0 to 5, negatives included, falls through to h_2.b.
            default:
                return h_2.b;
        }
    }
}
