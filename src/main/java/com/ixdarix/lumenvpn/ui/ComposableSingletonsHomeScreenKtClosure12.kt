package com.ixdarix.lumenvpn.ui

import E.d3

import H.m_2
import H.q_2

import com.ixdarix.lumenvpn.ui.theme.textSecondary

import r.V_2

internal object ComposableSingletonsHomeScreenKtClosure12 : Function3<V_2, m_2, Int, Unit> {
    override fun invoke(TextButton: V_2, composer: m_2, changed: Int) {
        if ((changed and 17) != 16 || !(composer as q_2).z()) {
            d3.b("Закрыть", null, textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066)
        } else {
            (composer as q_2).N()
        }
    }
}
