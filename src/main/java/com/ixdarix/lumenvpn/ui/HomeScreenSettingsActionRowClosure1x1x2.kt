package com.ixdarix.lumenvpn.ui

import E.d3
import H.m_2
import H.q_2

internal class HomeScreenSettingsActionRowClosure1x1x2(
    private val actionLabel: String,
) : (r.V_2, m_2, Int) -> Unit {
    override fun invoke(buttonScope: r.V_2, composer: m_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as q_2
            if (composerImpl.z()) {
                composerImpl.N()
                return
            }
        }
        d3.b(
            actionLabel, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composer, 0, 0, 131070,
        )
    }
}
