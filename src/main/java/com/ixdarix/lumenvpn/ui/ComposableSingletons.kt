/*
 * Holds reusable Compose content lambdas for a profiles bar and a split tunneling dialog. Each
 * value is built once, when its object is initialized, by a call that takes an integer key, the
 * lambda and false. When a lambda runs, it gets a Composer and a changed bitmask. If the mask and
 * composer.skipping allow it, the lambda skips its group. Otherwise it emits fixed text or an
 * icon. The profiles bar uses literal strings, while the split tunneling lambdas read their
 * strings from resources through the composer each time they run. One lambda builds a vector icon
 * on its first run and keeps it in a static field for later runs.
 */
package com.ixdarix.lumenvpn.ui

import E.a0_2
import E.d3
import E.y0_2

import androidx.compose.runtime.Composer
import androidx.compose.foundation.lazy.LazyItemScope

import P.a_2

import a0.O_2

import f0.G_2

import K1.e_2
import com.ixdarix.lumenvpn.R
import o.b_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search

// Cached composable lambdas of the profiles bar; each one skips its content
// when the composer reports that recomposition can be skipped.
internal object `ComposableSingletons$HybridProfilesBarKt` {

    /**
     * Unlike the RowScope lambdas below, this one has a LazyItemScope receiver and shows the
     * no-profiles message. Its text call also passes a modifier and a value read from the
     * composer, and its trailing ints are 54 and 131064 rather than the 6 and 131070 used
     * elsewhere.
     */
    internal val `lambda-1`: Function3<LazyItemScope, Composer, Int, Any?> = a_2(
        1155109150,
        { _: LazyItemScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                // Worked skip check: with changed = 16, 16 and 0x11 gives 16, so a skipping
                // composer jumps to the group end and keeps the earlier output. With changed = 17,
                // the mask gives 17 and the content runs again. Every three-argument lambda here
                // uses the same test.
                composer.skipToGroupEnd()
            } else {
                d3.b(
                    "Пока нет профилей. Добавьте ссылку на подписку или свой конфиг — аккаунт не нужен.",
                    androidx.compose.foundation.layout.a_2.i(Modifier, 0.0f, 16, 1),
                    composer.k(a0_2.a).s,
                    0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 54, 0, 131064
                )
            }
        },
        false
    )

    internal val `lambda-2`: Function3<RowScope, Composer, Int, Any?> = a_2(
        456029652,
        { _: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Inside the RowScope these three calls emit in order: the Add icon with a null
                // description, then the call given 8, then the label. Reordering the calls
                // reorders what the row shows.
                y0_2.a(Icons.Filled.Add, null, null, 0L, composer, 48, 12)
                r.e_2.b(composer, androidx.compose.foundation.layout.c_2.n(8))
                d3.b(
                    "Добавить профиль или подписку",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    internal val `lambda-3`: Function3<RowScope, Composer, Int, Any?> = a_2(
        -548614804,
        { _: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Like the other single-text lambdas, it captures nothing and gets no data, so the
                // label is fixed when the object is built; only the string and the key differ
                // between them.
                d3.b(
                    "Подключить аккаунт Brightmoor",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    internal val `lambda-4`: Function3<RowScope, Composer, Int, Any?> = a_2(
        -1126233965,
        { _: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                d3.b(
                    "Удалить",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    internal val `lambda-5`: Function3<RowScope, Composer, Int, Any?> = a_2(
        -1994161327,
        { _: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // This text also appears in lambda-9, but each value has its own key, so the two
                // remain separate instances.
                d3.b(
                    "Отмена",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    /**
     * Two-argument lambdas test changed and 3 instead. With changed = 2 the result is 2, so
     * skipping is allowed; with changed = 0 or 3 the result is 0 or 3, so the content always runs.
     */
    internal val `lambda-6`: Function2<Composer, Int, Any?> = a_2(
        -1726318164,
        { composer: Composer, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                d3.b(
                    "Удалить профиль?",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    internal val `lambda-7`: Function2<Composer, Int, Any?> = a_2(
        2030424273,
        { composer: Composer, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Builds the delete icon once and caches it
                var deleteIcon = v2.d_2.a_3
                // The icon is built only while the static field is still null. Every later run
                // reads the stored value and skips building the path.
                if (deleteIcon == null) {
                    // The name string and the four 24.0f values are passed to the builder; the
                    // path coordinates that follow are numbers within that 24-unit span.
                    val builder = f0.e_2("Filled.DeleteOutline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val defaultFillType = G_2.a
                    val fill = O_2(a0.r_2.b)
                    val path = F2.b_2(2, false)
                    path.l(6.0f, 19.0f)
                    path.h(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.i(8.0f)
                    path.h(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    path.j(18.0f, 7.0f)
                    path.j(6.0f, 7.0f)
                    path.r(12.0f)
                    path.f()
                    path.l(8.0f, 9.0f)
                    path.i(8.0f)
                    path.r(10.0f)
                    path.j(8.0f, 19.0f)
                    path.j(8.0f, 9.0f)
                    path.f()
                    path.l(15.5f, 4.0f)
                    path.k(-1.0f, -1.0f)
                    path.i(-5.0f)
                    path.k(-1.0f, 1.0f)
                    path.j(5.0f, 4.0f)
                    path.r(2.0f)
                    path.i(14.0f)
                    path.j(19.0f, 4.0f)
                    path.f()
                    // The builder gets the finished path's d together with the fill before
                    // builder.b() is called, so the cached value contains the whole path.
                    f0.e_2.a(builder, path.d, fill)
                    deleteIcon = builder.b()
                    // Storing the result here is what lets later compositions take the fast branch
                    // above.
                    v2.d_2.a_3 = deleteIcon
                }
                // Unlike the Add icon, this icon passes a non-null content description, which
                // names the selected profile as the target of the delete.
                y0_2.a(deleteIcon, "Удалить выбранный профиль", null, 0L, composer, 48, 12)
            }
        },
        false
    )

    internal val `lambda-8`: Function3<RowScope, Composer, Int, Any?> = a_2(
        -1582731973,
        { _: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                d3.b(
                    "Добавить",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    internal val `lambda-9`: Function3<RowScope, Composer, Int, Any?> = a_2(
        -1172121607,
        { _: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                d3.b(
                    "Отмена",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    internal val `lambda-10`: Function2<Composer, Int, Any?> = a_2(
        142222932,
        { composer: Composer, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Like the other two-argument text lambdas, it carries no RowScope receiver and
                // takes only the composer and the mask.
                d3.b(
                    "Личный профиль",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    internal val `lambda-11`: Function2<Composer, Int, Any?> = a_2(
        1995848483,
        { composer: Composer, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                d3.b(
                    "Название",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    internal val `lambda-12`: Function2<Composer, Int, Any?> = a_2(
        45252556,
        { composer: Composer, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The hint text lists the input kinds the field accepts; changing the formats that
                // are accepted would also mean updating this literal.
                d3.b(
                    "Подписка, VPN-ссылка, JSON/YAML или AWG .conf",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    internal val `lambda-13`: Function3<RowScope, Composer, Int, Any?> = a_2(
        1081234144,
        { _: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                d3.b(
                    "Выбрать файл",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070
                )
            }
        },
        false
    )

    // The lambdas as their lowered readers name them: the object's INSTANCE and the JVM getters.
    internal val INSTANCE get() = this
    /**
     * Getters exist only for lambdas 8, 9, 11, 12 and 13; the remaining values are read only as
     * properties.
     */
    internal fun `getLambda_8$app_standardRelease`() = `lambda-8`
    internal fun `getLambda_9$app_standardRelease`() = `lambda-9`
    internal fun `getLambda_11$app_standardRelease`() = `lambda-11`
    internal fun `getLambda_12$app_standardRelease`() = `lambda-12`
    internal fun `getLambda_13$app_standardRelease`() = `lambda-13`
}

/**
 * Lambda instancias estáveis para reutilizar [Function] em várias composições.
 */
object ComposableSingletons {
    /**
     * These lambdas are declared var, unlike the val values above, so they can be reassigned after
     * initialization. The two button lambdas are typed as Function3 with an Any? receiver, and the
     * others as e_2.
     */
    object SplitTunnelingDialogKt {
        // Em cada lambda: pula o conteúdo quando nada mudou e o composer está pulando.

        internal var lambda_1: Function3<Any?, Composer, Int, Any?> = P.a_2(1056437285, { scope: RowScope, composer: Composer, changed: Int ->
            if (changed and 0x11 == 16 && composer.skipping) {
                // Kotlin gives infix and a higher precedence than ==, so changed and 0x11 == 16 is
                // the same test as the parenthesized one in the profiles bar.
                composer.skipToGroupEnd()
            } else {
                // The label is looked up through b_2.n with the composer and
                // R.string.split_tunneling_save each time the content runs, rather than being
                // fixed. The flag here is 0, where the literal-text lambdas pass 6.
                d3.b(b_2.n(composer, R.string.split_tunneling_save), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 0, 0, 131070)
            }
        }, false)

        internal var lambda_2: Function3<Any?, Composer, Int, Any?> = P.a_2(-1341550553, { scope: RowScope, composer: Composer, changed: Int ->
            if (changed and 0x11 == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                d3.b(b_2.n(composer, R.string.split_tunneling_cancel), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 0, 0, 131070)
            }
        }, false)

        /**
         * The title lambda and the ones after it take no receiver, so they use the changed and 3
         * == 2 test instead of the 0x11 mask.
         */
        internal var lambda_3: e_2 = P.a_2(1968964268, { composer: Composer, changed: Int ->
            if (changed and 3 == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                d3.b(b_2.n(composer, R.string.split_tunneling_title), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 0, 0, 131070)
            }
        }, false)

        internal var lambda_4: e_2 = P.a_2(914855741, { composer: Composer, changed: Int ->
            if (changed and 3 == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                d3.b(b_2.n(composer, R.string.split_tunneling_search), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 0, 0, 131070)
            }
        }, false)

        internal var lambda_5: e_2 = P.a_2(214789371, { composer: Composer, changed: Int ->
            if (changed and 3 == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The Search icon gets a null description and the flag 48, the same values the Add
                // icon uses.
                y0_2.a(Icons.Filled.Search, null, null, 0L, composer, 48, 12)
            }
        }, false)

        internal var lambda_6: e_2 = P.a_2(579239650, { composer: Composer, changed: Int ->
            if (changed and 3 == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The Clear icon's description comes from R.string.split_tunneling_clear_search
                // and is computed during composition, and here the flag is 0 instead of 48.
                y0_2.a(Icons.Filled.Clear, b_2.n(composer, R.string.split_tunneling_clear_search), null, 0L, composer, 0, 12)
            }
        }, false)
    }
}
