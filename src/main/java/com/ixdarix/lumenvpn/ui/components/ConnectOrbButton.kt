/*
 * Draws the VPN orb by driving the Composer directly. It first folds the four parameters into the
 * dirty bitmask and calls skipToGroupEnd when that mask shows no change. Otherwise it emits an
 * outer node sized 120f around Alignment.Center, with a 96f circular orb node inside it. The two
 * booleans pick every branch. isConnected wins over isConnecting for the gradient, and
 * isConnecting wins for the orb content and the semantics text. Finally it stores, in the scope
 * returned by t(), a lambda that calls the function again with the same arguments.
 */
package com.ixdarix.lumenvpn.ui.components

import A.k_2
import E.a0_2
import E.c2
import E.y0_2
import H.d_2
import androidx.compose.runtime.Composer
import K1.a_2
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import a0.r_2
import com.ixdarix.lumenvpn.ui.theme.ColorKt
import y0.t_2
import y0.v_2

/**
 * Кнопка-орб для подключения / отключения VPN.
 *
 * При disconnected: пульсирующее кольцо.
 * Во время подключения: индикатор прогресса, нажатие отключено.
 */
@Suppress("MagicNumber")
fun ConnectOrbButton(
    isConnected: Boolean,
    isConnecting: Boolean,
    onClick: a_2,
    modifier: Modifier?,
    composer: Composer?,
    changed: Int,
    defaults: Int,
) {
    // Each parameter owns a bit pair in dirty: isConnected uses mask 6, isConnecting 0x30, onClick
    // 0x180 and modifier 0xc00. Each pair is filled with the higher value when the composer check
    // returns true and the lower one when it returns false. If a defaults bit is set, both bits of
    // that pair are set.
    var dirty = changed
    val composerImpl = composer as Composer
    composerImpl.U(-388105086)
    // Биты изменений параметров для пропуска рекомпозиции
    if (defaults and 1 != 0) {
        dirty = changed or 6
    } else if (changed and 6 == 0) {
        dirty = (if (composerImpl.g(isConnected)) 4 else 2) or changed
    }
    if (defaults and 2 != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x30 == 0) {
        dirty = dirty or (if (composerImpl.g(isConnecting)) 32 else 16)
    }
    if (defaults and 4 != 0) {
        dirty = dirty or 0x180
    } else if (changed and 0x180 == 0) {
        dirty = dirty or (if (composerImpl.h(onClick)) 256 else 128)
    }
    val modifierDefault = defaults and 8
    var currentModifier = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0xc00
    } else if (changed and 0xc00 == 0) {
        dirty = dirty or (if (composerImpl.f(modifier)) 2048 else 1024)
    }
    // The unchanged values 2, 16, 128 and 1024 sum to 1170, and the mask 0x493 also tests bit 0,
    // which must be clear. For example, dirty = 1170 with skipping true skips, while dirty = 1172
    // (isConnected reported 4) draws.
    if (dirty and 0x493 == 1170 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        val emptyModifier = Modifier
        currentModifier = if (modifierDefault != 0) emptyModifier else currentModifier

        // ringScale runs between 1f and 1.18f and ringAlpha between 0.35f and 0.08f. Both use the
        // same 1800 and FastOutSlowInEasing spec on the one transition, so the two values stay in
        // step.
        val infiniteTransition = m.e_2.k("pulse", composerImpl, 0)
        val easing = FastOutSlowInEasing
        val ringScale = m.e_2.d(
            infiniteTransition,
            1f,
            1.18f,
            m.e_2.j(m.e_2.m(1800, 0, easing, 2), 2, 4),
            "ring",
            composerImpl,
            29112,
            0
        )
        val ringAlpha = m.e_2.d(
            infiniteTransition,
            0.35f,
            0.08f,
            m.e_2.j(m.e_2.m(1800, 0, easing, 2), 2, 4),
            "alpha",
            composerImpl,
            29112,
            0
        )
        val ringSize = 120f

        // Внешний контейнер с выравниванием по центру
        val outerModifier = androidx.compose.foundation.layout.c_2.j(currentModifier, ringSize)
        val center = Alignment.Center
        val outerPolicy = r.p_2.e(center, false)
        val outerKey = composerImpl.P_3
        val outerLocals = composerImpl.m()
        val outerMaterialized = T.a_2.d(composerImpl, outerModifier)
        val nodeFactory = r0.i_2.b
        // This node sequence is repeated for the orb below with the same nodeFactory and setters.
        // The key setter is called only when O is true or I() no longer equals the current key.
        composerImpl.W()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.f0()
        }
        val setMeasurePolicy = r0.i_2.e
        d_2.P(composerImpl, setMeasurePolicy, outerPolicy)
        val setLocals = r0.i_2.d
        d_2.P(composerImpl, setLocals, outerLocals)
        val setKeyHash = r0.i_2.f
        if (composerImpl.O || composerImpl.I() != outerKey) {
            k_2.q(outerKey, composerImpl, outerKey, setKeyHash)
        }
        val setModifier = r0.i_2.c
        d_2.P(composerImpl, setModifier, outerMaterialized)

        composerImpl.S(-1474436662)
        // Пульсирующее кольцо (только для disconnected)
        if (!isConnected && !isConnecting) {
            val ringBase = androidx.compose.foundation.layout.c_2.j(emptyModifier, ringSize)
            val scale = (ringScale.value as Number).toFloat()
            val ringModifier = v2.l_2.Q(
                if (scale != 1f || scale != 1f) {
                    androidx.compose.ui.graphics.a_2.b(ringBase, scale, scale, 0f, 0f, null, false, 131068)
                } else {
                    ringBase
                },
                CircleShape
            )
            val primary = composerImpl.k(a0_2.a).a
            r.p_2.a(
                androidx.compose.foundation.a_2.b(
                    ringModifier,
                    r_2.b((ringAlpha.value as Number).toFloat(), primary),
                    RectangleShape
                ),
                composerImpl,
                0
            )
        }
        composerImpl.p(false)

        // Орб-кнопка
        val orbBase = v2.l_2.Q(androidx.compose.foundation.layout.c_2.j(emptyModifier, 96f), CircleShape)
        composerImpl.S(-1474421917)
        // Because isConnected is checked first, both flags being true still gives the green
        // gradient. The fallback takes the a and f colors from the same color scheme.
        val buttonBrush = when {
            isConnected -> Brush.linearGradient(
                listOf(r_2(ColorKt.getSuccessGreen()), r_2(r_2.b(0.8f, ColorKt.getSuccessGreen())))
            )
            isConnecting -> Brush.linearGradient(
                listOf(r_2(ColorKt.getTextSecondary()), r_2(r_2.b(0.7f, ColorKt.getTextSecondary())))
            )
            else -> {
                val colorScheme = a0_2.a
                Brush.linearGradient(
                    listOf(
                        r_2(composerImpl.k(colorScheme).a),
                        r_2(composerImpl.k(colorScheme).f)
                    )
                )
            }
        }
        composerImpl.p(false)
        val orbBackground = androidx.compose.foundation.a_2.a(orbBase, buttonBrush)

        // Блок семантики запоминается и пересоздаётся при смене состояния
        composerImpl.S(-1474407888)
        // The block is rebuilt when the isConnected bits read 4 or the isConnecting bits read 32.
        // When a defaults bit filled the pair with 6 or 0x30, the block is built only on the first
        // pass, when I() is Composer.Empty.
        val semanticsChanged = (dirty and 0xe == 4) or (dirty and 0x70 == 32)
        var remembered = composerImpl.I()
        if (semanticsChanged || remembered == Composer.Empty) {
            remembered = { semantics: v_2 -> applySemantics(isConnecting, isConnected, semantics) } as K1.c_2
            composerImpl.c0(remembered)
        }
        val semanticsBlock = remembered as K1.c_2
        composerImpl.p(false)

        // The second argument is !isConnecting. The semantics block is applied to orbBackground
        // before onClick is passed through.
        val orbModifier = androidx.compose.foundation.a_2.e(
            y0.l_2.a(orbBackground, false, semanticsBlock),
            !isConnecting,
            null,
            onClick,
            6
        )
        val orbPolicy = r.p_2.e(center, false)
        val orbKey = composerImpl.P_3
        val orbLocals = composerImpl.m()
        val orbMaterialized = T.a_2.d(composerImpl, orbModifier)
        composerImpl.W()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.f0()
        }
        d_2.P(composerImpl, setMeasurePolicy, orbPolicy)
        d_2.P(composerImpl, setLocals, orbLocals)
        if (composerImpl.O || composerImpl.I() != orbKey) {
            k_2.q(orbKey, composerImpl, orbKey, setKeyHash)
        }
        d_2.P(composerImpl, setModifier, orbMaterialized)

        // Either branch sits in its own S/p(false) group. Connecting shows c2.a at 36f with width
        // 3f. Otherwise it shows PowerSettingsNew at 42f, tinted r_2.c when connected and
        // NightBackground when disconnected.
        if (isConnecting) {
            composerImpl.S(1300482130)
            // Индикатор подключения
            c2.a(
                androidx.compose.foundation.layout.c_2.j(emptyModifier, 36f),
                r_2.c,
                3f,
                0L,
                0,
                composerImpl,
                438,
                24
            )
            composerImpl.p(false)
        } else {
            composerImpl.S(1300698727)
            val icon = Icons.Filled.PowerSettingsNew
            val tint = if (isConnected) r_2.c else ColorKt.getNightBackground()
            y0_2.a(icon, null, androidx.compose.foundation.layout.c_2.j(emptyModifier, 42f), tint, composerImpl, 432, 0)
            composerImpl.p(false)
        }
        // These two calls match the W() calls that opened the outer node and the orb node.
        composerImpl.p(true)
        composerImpl.p(true)
    }
    val scope = composerImpl.t()
    if (scope != null) {
        // currentModifier holds the resolved Modifier only when drawing ran; after a skip it is
        // the modifier passed in. The original defaults are passed again either way.
        val finalModifier = currentModifier
        scope.d = { nextComposer: Composer, _: Int ->
            ConnectOrbButton(
                isConnected,
                isConnecting,
                onClick,
                finalModifier,
                nextComposer,
                d_2.S(changed or 1),
                defaults
            )
        }
    }
}

/**
 * Checks isConnecting before isConnected, so the connecting texts win when both flags are true. It
 * sets one description-like string through t_2.d and one state string through y0.r_2.b.a, after
 * calling t_2.e with 0.
 */
private fun applySemantics(
    isConnecting: Boolean,
    isConnected: Boolean,
    semantics: v_2
) {
    t_2.e(semantics, 0)
    t_2.d(
        semantics,
        if (isConnecting) "VPN подключается"
        else if (isConnected) "Отключить VPN"
        else "Подключить VPN"
    )
    y0.r_2.b.a(
        semantics,
        if (isConnecting) "Подключение"
        else if (isConnected) "Подключено"
        else "Отключено"
    )
}
