/*
 * Draws the content of the update button: a vector icon, then a call to r.e_2.b with c_2.n(8),
 * then the Russian text for update to followed by updateUi.availableVersion, passed to d3.b. Both
 * the icon and the text get nightBackground. The vector is built only when v2.l_2.a is null, and
 * the result is written back there. Later calls from any instance then reuse it and skip the path
 * building.
 */
package com.ixdarix.lumenvpn.ui

import E.d3
import E.y0_2
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.RowScope
import a0.O_2
import com.ixdarix.lumenvpn.ui.theme.nightBackground
import f0.A_2
import f0.G_2

internal class HomeScreenUpdateSettingsCardClosure1x1x3(
    private val updateUi: AppUpdateUi,
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(buttonScope: RowScope, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // The download icon is built once and then cached.
        var icon = v2.l_2.a
        if (icon == null) {
            // Edits to the path below take effect only while v2.l_2.a is still null, because a
            // value already stored there is reused as it is.
            val builder = f0.e_2("Filled.Download", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val pathFillType = G_2.a
            val fill = O_2(a0.r_2.b)
            val path = F2.b_2(2, false)
            path.l(5.0f, 20.0f)
            path.i(14.0f)
            path.r(-2.0f)
            val nodes = path.d
            nodes.add(f0.l_2(5.0f))
            nodes.add(A_2(20.0f))
            path.f()
            path.l(19.0f, 9.0f)
            path.i(-4.0f)
            nodes.add(A_2(3.0f))
            nodes.add(f0.l_2(9.0f))
            path.r(6.0f)
            nodes.add(f0.l_2(5.0f))
            path.k(7.0f, 7.0f)
            path.j(19.0f, 9.0f)
            path.f()
            f0.e_2.a(builder, nodes, fill)
            icon = builder.b()
            v2.l_2.a = icon
        }
        y0_2.a(icon, null, null, nightBackground, composer, 3120, 4)
        r.e_2.b(composer, androidx.compose.foundation.layout.c_2.n(8))
        d3.b(
            "Обновить до ${updateUi.availableVersion}", null, nightBackground, 0L, null, null, null, 0L, null,
            null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066,
        )
    }
}
