package com.ixdarix.lumenvpn.ui

import E.Y_2
import E.a0_2
import E.d3

import H.Y0_2
import H.m_2
import H.q_2

import r.V_2

internal object ComposableSingletonsHomeScreenKtClosure : Function3<V_2, m_2, Int, Unit> {
    override fun invoke(TextButton: V_2, composer: m_2, changed: Int) {
        if ((changed and 17) == 16 && (composer as q_2).z()) {
            (composer as q_2).N()
        } else {
            val LocalContentColor: Y0_2 = a0_2.a
            d3.b("Написать в Telegram", null, ((composer as q_2).k(LocalContentColor) as Y_2).a, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
        }
    }
}
