/*
 * Builds the cancel action of the profile import dialog. The action is a lambda that calls
 * onDismiss through dismissDialog and is passed to K0_2.j with false as its third argument, unlike
 * the confirm action's computed flag. The lambda is rebuilt only when composerImpl.f reports
 * onDismiss or composerImpl.I() returns Composer.Empty; otherwise it is reused.
 */
package com.ixdarix.lumenvpn.ui

import E.K0_2
import androidx.compose.runtime.Composer

internal class PersonalProfileImportDismiss(
    private val onDismiss: () -> Unit
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer, changed: Int
    ) {
        // If the low two bits equal 2 and the composer is skipping, the method returns early
        // without calling K0_2.j.
        if (changed and 3 == 2) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        val composerImpl = composer
        composerImpl.S(-462292219)
        val localChanged = composerImpl.f(onDismiss)
        val onDismiss = onDismiss
        var onCancel = composerImpl.I()
        if (localChanged || onCancel === Composer.Empty) {
            onCancel = { dismissDialog(onDismiss) }
            composerImpl.c0(onCancel)
        }
        composerImpl.p(false)
        @Suppress("UNCHECKED_CAST")
        K0_2.j(
            onCancel as () -> Unit,
            null,
            false,
            null,
            null,
            null,
            null,
            null,
            null,
            `ComposableSingletons$HybridProfilesBarKt`.INSTANCE.`getLambda_9$app_standardRelease`(),
            composerImpl,
            805306368,
            0x01fe
        )
    }

    companion object {
        internal fun dismissDialog(onDismiss: () -> Unit) {
            onDismiss()
        }
    }
}
