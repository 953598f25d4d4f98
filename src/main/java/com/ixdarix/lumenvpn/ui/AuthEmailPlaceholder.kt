package com.ixdarix.lumenvpn.ui

import E.d3

import H.m_2
import H.q_2

internal object AuthEmailPlaceholder : Function2<m_2, Int, Unit> {
    override fun invoke(composer: m_2, changed: Int) {
        if ((changed and 3) != 2 || !(composer as q_2).z()) {
            d3.b("name@example.com", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
        } else {
            (composer as q_2).N()
        }
    }
}
