/*
 * Renders AuthScreen in its empty state with false, two nulls, three no-op callbacks and two
 * trailing nulls. Each callback is read back first. It is built and handed to c0 only when the
 * read yields Composer.Empty; otherwise the value that was read is cast and passed on. The three
 * reads sit between S(848072497) and p(false), so AuthScreen is called only after all three
 * callbacks exist.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.Composer

internal object AuthScreenEmpty : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            val composerImpl = composer
            composerImpl.S(848072497)
            // No-op callbacks, remembered in the composition
            var rememberedAction: Any? = composerImpl.I()
            val emptyMarker: Any = Composer.Empty
            if (rememberedAction === emptyMarker) {
                rememberedAction = { }
                composerImpl.c0(rememberedAction)
            }
            val action = rememberedAction as Function0<Unit>
            // The two later callbacks take two Strings and ignore them; their reads go through
            // A.k_2.f with false and an integer of their own instead of a plain I() call.
            var rememberedAction1: Any? = A.k_2.f(composerImpl, false, 848073338)
            if (rememberedAction1 === emptyMarker) {
                rememberedAction1 = { _: String, _: String -> }
                composerImpl.c0(rememberedAction1)
            }
            val action1 = rememberedAction1 as Function2<String, String, Unit>
            var rememberedOtherAction: Any? = A.k_2.f(composerImpl, false, 848074554)
            if (rememberedOtherAction === emptyMarker) {
                rememberedOtherAction = { _: String, _: String -> }
                composerImpl.c0(rememberedOtherAction)
            }
            val otherAction = rememberedOtherAction as Function2<String, String, Unit>
            composerImpl.p(false)
            // AuthScreenError passes a message and "1.1.0" in the second and third positions,
            // where this call passes null and null; all other arguments match.
            AuthScreen(false, null, null, action, action1, otherAction, null, null, composerImpl, 224694, 192)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
