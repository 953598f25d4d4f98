/*
 * Lays out a personal profile import form in a column with 10 dp spacing: a name field, a body
 * field, a K0_2.j call whose lambda hands five MIME types to picker.a, a fixed note and an
 * optional error line. Name edits are cut to 80 characters, and body edits longer than 5242880
 * characters are dropped. The name and body handlers capture only their delegates, so each is
 * built once when I() returns Composer.Empty. The picker handler is also rebuilt when
 * composerImpl.h(picker) reports a change.
 */
package com.ixdarix.lumenvpn.ui

import E.K0_2
import E.S1_2
import E.a0_2
import E.d3
import E.k3
import H.d0_2
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import T.a_2

internal class PersonalProfileImportContent(
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val nameDelegate: d0_2<String>,
    private val bodyDelegate: d0_2<String>,
    private val errorDelegate: d0_2<String?>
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
        // Column layout node with 10 dp spacing between children
        val spacing = r.i_2(10f)
        val picker = picker
        val nameDelegate = nameDelegate
        val bodyDelegate = bodyDelegate
        val errorDelegate = errorDelegate
        val modifier = Modifier
        // Spacing and start alignment are fixed values, so this policy takes no input from the
        // form state.
        val measurePolicy = r.u_2.a(spacing, Alignment.Start, composer, 6)
        val composerImpl = composer
        val compositeKeyHash = composerImpl.P_3
        val localMap = composerImpl.m()
        val materialized = a_2.d(composer, modifier)
        val constructor = r0.i_2.b
        composerImpl.W()
        if (composerImpl.O) {
            composerImpl.l(constructor)
        } else {
            composerImpl.f0()
        }
        H.d_2.P(composer, r0.i_2.e, measurePolicy)
        H.d_2.P(composer, r0.i_2.d, localMap)
        val setCompositeKeyHash = r0.i_2.f
        if (composerImpl.O || composerImpl.I() != compositeKeyHash) {
            A.k_2.q(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
        }
        H.d_2.P(composer, r0.i_2.c, materialized)
        // The field shows the stored name, and each edit goes through updateName rather than
        // storing the raw text.
        val name = getPersonalProfileImportName(nameDelegate)
        composerImpl.S(0x5d789eeb)
        var onNameChange = composerImpl.I()
        val empty = Composer.Empty
        // The only check is against Composer.Empty, since this lambda captures nothing but
        // nameDelegate.
        if (onNameChange === empty) {
            onNameChange = { it: String -> updateName(nameDelegate, it) }
            composerImpl.c0(onNameChange)
        }
        composerImpl.p(false)
        val singletons = `ComposableSingletons$HybridProfilesBarKt`.INSTANCE
        @Suppress("UNCHECKED_CAST")
        S1_2.a(
            name,
            onNameChange as (String) -> Unit,
            null,
            false,
            false,
            null,
            singletons.`getLambda_11$app_standardRelease`(),
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null,
            false,
            0,
            0,
            null,
            null,
            null,
            composer,
            1572912,
            0,
            0,
            8388540
        )
        val personalProfileImportBody = getPersonalProfileImportBody(bodyDelegate)
        composerImpl.S(0x5d78add1)
        var onBodyChange = composerImpl.I()
        if (onBodyChange === empty) {
            // Unlike the name, an over-limit body is not truncated: the whole edit is ignored and
            // the previous body stays.
            onBodyChange = { it: String -> updateBodyIfWithinLimit(bodyDelegate, it) }
            composerImpl.c0(onBodyChange)
        }
        composerImpl.p(false)
        @Suppress("UNCHECKED_CAST")
        S1_2.a(
            personalProfileImportBody,
            onBodyChange as (String) -> Unit,
            null,
            false,
            false,
            null,
            singletons.`getLambda_12$app_standardRelease`(),
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null,
            false,
            6,
            0,
            null,
            null,
            null,
            composer,
            1572912,
            100663296,
            0,
            8126396
        )
        composerImpl.S(0x5d78c613)
        val pickerChanged = composerImpl.h(picker)
        var onPick = composerImpl.I()
        if (pickerChanged || onPick === empty) {
            onPick = { launchFilePicker(picker) }
            composerImpl.c0(onPick)
        }
        composerImpl.p(false)
        @Suppress("UNCHECKED_CAST")
        K0_2.j(
            onPick as () -> Unit,
            null,
            false,
            null,
            null,
            null,
            null,
            null,
            null,
            singletons.`getLambda_13$app_standardRelease`(),
            composer,
            805306368,
            0x01fe
        )
        val typography = k3.a
        // A fixed note, in Russian, says the profile is stored on the device and the subscription
        // is downloaded directly from the provider. Its style is the l entry from
        // composerImpl.k(k3.a).
        d3.b(
            "Хранится на устройстве. Подписка загружается напрямую у провайдера.",
            null,
            0L,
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
            composerImpl.k(typography).l,
            composer,
            6,
            0,
            65534
        )
        val error = getPersonalProfileImportError(errorDelegate)
        composerImpl.S(1567181006)
        // The error line is emitted only when errorDelegate holds a non-null string, and its color
        // comes from composerImpl.k(a0_2.a).w.
        if (error != null) {
            d3.b(
                error,
                null,
                composerImpl.k(a0_2.a).w,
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
                0,
                0,
                131066
            )
        }
        composerImpl.p(false)
        composerImpl.p(true)
    }

    companion object {
        /**
         * The limit counts UTF-16 chars. With a 5242880-char body, typing one more char gives
         * 5242881, which is rejected, while a deletion from a body within the limit passes.
         */
        internal fun updateBodyIfWithinLimit(bodyDelegate: d0_2<String>, t: String) {
            if (t.length <= 5242880) {
                setPersonalProfileImportBody(bodyDelegate, t)
            }
        }

        /**
         * The array lists JSON, two YAML spellings, any text type and generic binary.
         */
        internal fun launchFilePicker(picker: ManagedActivityResultLauncher<Array<String>, Uri?>) {
            picker.a(arrayOf(
                "application/json",
                "application/yaml",
                "application/x-yaml",
                "text/*",
                "application/octet-stream"
            ))
        }

        /**
         * take(0x50) keeps the first 80 chars: a 100-char paste stores chars 0 to 79, and shorter
         * input is stored whole.
         */
        internal fun updateName(nameDelegate: d0_2<String>, t: String) {
            setPersonalProfileImportName(
                nameDelegate,
                t.take(0x50)
            )
        }
    }
}
