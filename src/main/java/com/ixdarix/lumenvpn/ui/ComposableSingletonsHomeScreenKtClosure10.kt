package com.ixdarix.lumenvpn.ui

import E.Y_2
import E.a0_2
import E.y0_2

import H.m_2
import H.q_2

import M1.a_2

internal object ComposableSingletonsHomeScreenKtClosure10 : Function2<m_2, Int, Unit> {
    override fun invoke(composer: m_2, changed: Int) {
        if ((changed and 3) != 2 || !(composer as q_2).z()) {
            y0_2.a(a_2.u(), "Обновить профиль", null, ((composer as q_2).k(a0_2.a) as Y_2).a, composer, 48, 4)
        } else {
            (composer as q_2).N()
        }
    }
}
