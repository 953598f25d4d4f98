package com.ixdarix.lumenvpn.ui

import E.d3
import E.y0_2
import H.m_2
import H.q_2
import K1.e_2
import K1.f_2
import com.ixdarix.lumenvpn.R
import j0.c_2
import o.b_2
import r.V_2

/**
 * Lambda instancias estáveis para reutilizar [Function] em várias composições.
 */
object ComposableSingletons {
    object SplitTunnelingDialogKt {
        // Em cada lambda: pula o conteúdo quando nada mudou e o composer está pulando.

        internal var lambda_1: f_2 = P.a_2(1056437285, { scope: V_2, composer: m_2, changed: Int ->
            if (changed and 0x11 == 16 && (composer as q_2).z()) {
                (composer as q_2).N()
            } else {
                d3.b(b_2.n(composer, R.string.split_tunneling_save), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 0, 0, 131070)
            }
        }, false)

        internal var lambda_2: f_2 = P.a_2(-1341550553, { scope: V_2, composer: m_2, changed: Int ->
            if (changed and 0x11 == 16 && (composer as q_2).z()) {
                (composer as q_2).N()
            } else {
                d3.b(b_2.n(composer, R.string.split_tunneling_cancel), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 0, 0, 131070)
            }
        }, false)

        internal var lambda_3: e_2 = P.a_2(1968964268, { composer: m_2, changed: Int ->
            if (changed and 3 == 2 && (composer as q_2).z()) {
                (composer as q_2).N()
            } else {
                d3.b(b_2.n(composer, R.string.split_tunneling_title), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 0, 0, 131070)
            }
        }, false)

        internal var lambda_4: e_2 = P.a_2(914855741, { composer: m_2, changed: Int ->
            if (changed and 3 == 2 && (composer as q_2).z()) {
                (composer as q_2).N()
            } else {
                d3.b(b_2.n(composer, R.string.split_tunneling_search), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 0, 0, 131070)
            }
        }, false)

        internal var lambda_5: e_2 = P.a_2(214789371, { composer: m_2, changed: Int ->
            if (changed and 3 == 2 && (composer as q_2).z()) {
                (composer as q_2).N()
            } else {
                y0_2.a(a.a_2.E(), null, null, 0L, composer, 48, 12)
            }
        }, false)

        internal var lambda_6: e_2 = P.a_2(579239650, { composer: m_2, changed: Int ->
            if (changed and 3 == 2 && (composer as q_2).z()) {
                (composer as q_2).N()
            } else {
                y0_2.a(c_2.I(), b_2.n(composer, R.string.split_tunneling_clear_search), null, 0L, composer, 0, 12)
            }
        }, false)
    }
}
