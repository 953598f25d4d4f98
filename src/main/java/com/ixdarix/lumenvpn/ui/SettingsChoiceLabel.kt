package com.ixdarix.lumenvpn.ui

import E.d3
import H.m_2
import H.q_2

internal class SettingsChoiceLabel(
    private val label: (Any?) -> String,
    private val option: Any?,
) : (m_2, Int) -> Unit {
    override fun invoke(composer: m_2, changed: Int) {
        if ((changed and 3) == 2) {
            val composerImpl = composer as q_2
            if (composerImpl.z()) {
                composerImpl.N()
                return
            }
        }
        d3.b(
            label(option), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composer, 0, 0, 131070,
        )
    }
}
