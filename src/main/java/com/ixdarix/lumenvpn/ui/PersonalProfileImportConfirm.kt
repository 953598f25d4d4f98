/*
 * Builds the confirm action of a profile import dialog. The action is a lambda that passes the
 * current name and body to onImport and then calls onDismiss. It comes with a flag handed to
 * K0_2.j that is true only when busy is false and neither name nor body is blank. The lambda is
 * rebuilt only when composerImpl.f reports onImport or onDismiss, or composerImpl.I() returns
 * Composer.Empty.
 */
package com.ixdarix.lumenvpn.ui

import E.K0_2
import H.d0_2
import androidx.compose.runtime.Composer

internal class PersonalProfileImportConfirm(
    private val onImport: (String, String) -> Unit,
    private val onDismiss: () -> Unit,
    private val busy: Boolean,
    private val nameDelegate: d0_2<String>,
    private val bodyDelegate: d0_2<String>
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer, changed: Int
    ) {
        if (changed and 3 == 2) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        val composerImpl = composer
        composerImpl.S(-462297605)
        val first = composerImpl.f(onImport) or composerImpl.f(onDismiss)
        val onImport = onImport
        val onDismiss = onDismiss
        val nameDelegate = nameDelegate
        val bodyDelegate = bodyDelegate
        var onConfirm = composerImpl.I()
        if (first || onConfirm === Composer.Empty) {
            // The lambda reads name and body through the delegates when it runs, so a reused
            // lambda still sees edits made after it was built.
            onConfirm = { confirmImport(onImport, onDismiss, nameDelegate, bodyDelegate) }
            composerImpl.c0(onConfirm)
        }
        composerImpl.p(false)
        @Suppress("UNCHECKED_CAST")
        K0_2.j(
            onConfirm as () -> Unit,
            null,
            !busy && !getPersonalProfileImportName(this.nameDelegate).isBlank() &&
                !getPersonalProfileImportBody(this.bodyDelegate).isBlank(),
            null,
            null,
            null,
            null,
            null,
            null,
            `ComposableSingletons$HybridProfilesBarKt`.INSTANCE.`getLambda_8$app_standardRelease`(),
            composerImpl,
            805306368,
            0x01fa
        )
    }

    companion object {
        /**
         * Both values are read before anything is called. onImport gets the name first and the
         * body second, and onDismiss runs only after onImport returns.
         */
        internal fun confirmImport(
            onImport: (String, String) -> Unit,
            onDismiss: () -> Unit,
            nameDelegate: d0_2<String>,
            bodyDelegate: d0_2<String>
        ) {
            val text = getPersonalProfileImportName(nameDelegate)
            val content = getPersonalProfileImportBody(bodyDelegate)
            onImport(text, content)
            onDismiss()
        }
    }
}
