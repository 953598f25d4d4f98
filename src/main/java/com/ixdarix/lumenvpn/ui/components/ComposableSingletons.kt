/*
 * Holds two prebuilt composable lambdas that take a RowScope receiver and pass one fixed label and
 * a color to d3.b. Each is built once through a_2 with its own integer key and false. They share
 * the same skip check and argument layout, and differ only in the string, the color source and the
 * first trailing integer passed after the composer.
 */
package com.ixdarix.lumenvpn.ui.components

import E.a0_2
import E.d3
import androidx.compose.runtime.Composer
import P.a_2
import com.ixdarix.lumenvpn.ui.theme.ColorKt
import androidx.compose.foundation.layout.RowScope

@Suppress("MagicNumber")
object ComposableSingletons {
    internal object DevicesCardKt {
        /**
         * Passes "Обновить" with ColorKt.getLumenGold() as the color, and 390 and 131066 as the
         * trailing integers.
         */
        internal val lambda_1: Function3<Any?, Composer, Int, Any?> = a_2(
            996662344,
            { _: RowScope, composer: Composer, changed: Int ->
                if (changed and 0x11 != 16 || !composer.skipping) {
                    d3.b(
                        "Обновить",
                        null,
                        ColorKt.getLumenGold(),
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        390,
                        0,
                        131066
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            },
            false
        )

        internal val lambda_2: Function3<Any?, Composer, Int, Any?> = a_2(
            -2043544710,
            { _: RowScope, composer: Composer, changed: Int ->
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // Unlike lambda_1, the color is the w field of composer.k(a0_2.a), read each
                    // time the body runs, and the first trailing integer is 6 instead of 390.
                    d3.b(
                        "Убрать",
                        null,
                        composer.k(a0_2.a).w,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        6,
                        0,
                        131066
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            },
            false
        )
    }
}
