/*
 * Draws a settings gear through y0_2.a. Its vector is built only on a pass where the static
 * j0.c_2.g is still null; later passes read the vector from there. The build feeds one
 * pathBuilder, gives its d and a solid fill O_2(a0.r_2.b) to f0.e_2.a, takes the result from
 * vectorBuilder.b() and stores it in j0.c_2.g before drawing.
 */
package com.ixdarix.lumenvpn.ui

import E.a0_2
import E.y0_2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import a0.O_2

import androidx.compose.foundation.layout.a_2

import f0.G_2

internal object ComposableSingletonsHomeScreenKtClosure11 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The skip rule is inverted here: changed and 3 == 2 with a skipping composer skips, and
        // every other case draws, building the vector first if needed.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Builds the Filled.Settings vector once and caches it
            var settingsIcon: f0.f_2? = j0.c_2.g
            // Because the vector lives in a static field rather than in the composition, every
            // caller shares it once it is set, and nothing here clears it.
            if (settingsIcon == null) {
                // All four dimension values are 24.0, and start points such as (19.14, 12.94) and
                // (12.0, 15.6) fall inside a 24 by 24 range.
                val vectorBuilder = f0.e_2("Filled.Settings", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = G_2.a
                val solidFill = O_2(a0.r_2.b)
                val pathBuilder = F2.b_2(2, false)
                // The first run of calls starts at (19.14, 12.94), names that same point again in
                // j(19.14, 12.94) and ends with f() before the second run begins.
                pathBuilder.l(19.14f, 12.94f)
                pathBuilder.h(0.04f, -0.3f, 0.06f, -0.61f, 0.06f, -0.94f)
                pathBuilder.h(0.0f, -0.32f, -0.02f, -0.64f, -0.07f, -0.94f)
                pathBuilder.k(2.03f, -1.58f)
                pathBuilder.h(0.18f, -0.14f, 0.23f, -0.41f, 0.12f, -0.61f)
                pathBuilder.k(-1.92f, -3.32f)
                pathBuilder.h(-0.12f, -0.22f, -0.37f, -0.29f, -0.59f, -0.22f)
                pathBuilder.k(-2.39f, 0.96f)
                pathBuilder.h(-0.5f, -0.38f, -1.03f, -0.7f, -1.62f, -0.94f)
                pathBuilder.j(14.4f, 2.81f)
                pathBuilder.h(-0.04f, -0.24f, -0.24f, -0.41f, -0.48f, -0.41f)
                pathBuilder.i(-3.84f)
                pathBuilder.h(-0.24f, 0.0f, -0.43f, 0.17f, -0.47f, 0.41f)
                pathBuilder.j(9.25f, 5.35f)
                pathBuilder.g(8.66f, 5.59f, 8.12f, 5.92f, 7.63f, 6.29f)
                pathBuilder.j(5.24f, 5.33f)
                pathBuilder.h(-0.22f, -0.08f, -0.47f, 0.0f, -0.59f, 0.22f)
                pathBuilder.j(2.74f, 8.87f)
                pathBuilder.g(2.62f, 9.08f, 2.66f, 9.34f, 2.86f, 9.48f)
                pathBuilder.k(2.03f, 1.58f)
                pathBuilder.g(4.84f, 11.36f, 4.8f, 11.69f, 4.8f, 12.0f)
                pathBuilder.p(0.02f, 0.64f, 0.07f, 0.94f)
                pathBuilder.k(-2.03f, 1.58f)
                pathBuilder.h(-0.18f, 0.14f, -0.23f, 0.41f, -0.12f, 0.61f)
                pathBuilder.k(1.92f, 3.32f)
                pathBuilder.h(0.12f, 0.22f, 0.37f, 0.29f, 0.59f, 0.22f)
                pathBuilder.k(2.39f, -0.96f)
                pathBuilder.h(0.5f, 0.38f, 1.03f, 0.7f, 1.62f, 0.94f)
                pathBuilder.k(0.36f, 2.54f)
                pathBuilder.h(0.05f, 0.24f, 0.24f, 0.41f, 0.48f, 0.41f)
                pathBuilder.i(3.84f)
                pathBuilder.h(0.24f, 0.0f, 0.44f, -0.17f, 0.47f, -0.41f)
                pathBuilder.k(0.36f, -2.54f)
                pathBuilder.h(0.59f, -0.24f, 1.13f, -0.56f, 1.62f, -0.94f)
                pathBuilder.k(2.39f, 0.96f)
                pathBuilder.h(0.22f, 0.08f, 0.47f, 0.0f, 0.59f, -0.22f)
                pathBuilder.k(1.92f, -3.32f)
                pathBuilder.h(0.12f, -0.22f, 0.07f, -0.47f, -0.12f, -0.61f)
                pathBuilder.j(19.14f, 12.94f)
                pathBuilder.f()
                // The second run starts at (12.0, 15.6), and its steps use 3.6 together with 1.62
                // or 1.98. Its last call, o(13.98, 15.6, 12.0, 15.6), names the start point again;
                // 12.0 + 1.98 = 13.98 and 15.6 − 3.6 = 12.0 tie those steps to it.
                pathBuilder.l(12.0f, 15.6f)
                pathBuilder.h(-1.98f, 0.0f, -3.6f, -1.62f, -3.6f, -3.6f)
                pathBuilder.p(1.62f, -3.6f, 3.6f, -3.6f)
                pathBuilder.p(3.6f, 1.62f, 3.6f, 3.6f)
                pathBuilder.o(13.98f, 15.6f, 12.0f, 15.6f)
                pathBuilder.f()
                // Both runs share one pathBuilder, so they reach f0.e_2.a as a single d value
                // under one solid fill.
                f0.e_2.a(vectorBuilder, pathBuilder.d, solidFill)
                settingsIcon = vectorBuilder.b()
                // The vector is stored before drawing, so the next pass finds g non-null and skips
                // the whole build.
                j0.c_2.g = settingsIcon
            }
            // Unlike ComposableSingletonsHomeScreenKtClosure10, this passes null instead of a
            // description string, and the Modifier goes through a_2.g with 10; 432 and 0 follow
            // the composer.
            y0_2.a(settingsIcon, null, a_2.g(Modifier, 10), composer.k(a0_2.a).a, composer, 432, 0)
        }
    }
}
