/*
 * Lays out the body of the profile library sheet: a title, a hint, a scrollable list, an add
 * button and, when no account is signed in, a sign-in button. The list shows an optional account
 * row first, then one row per local profile. Callbacks, busy and the shared deleteId state are
 * passed unchanged to each row, and busy also disables the buttons here.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LocalVpnProfile
import com.ixdarix.lumenvpn.data.UserProfile

/**
 * Содержимое нижнего листа библиотеки профилей: аккаунт, локальные профили
 * и кнопки добавления профиля и входа в аккаунт.
 */
internal class ProfileLibrarySheetContent(
    private val account: UserProfile?,
    private val library: LocalProfileLibrary,
    private val busy: Boolean,
    private val onSelect: (String?) -> Unit,
    private val onDismiss: () -> Unit,
    private val onAdd: () -> Unit,
    private val onIxdaRix: () -> Unit,
    private val deleteId: MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Профили и подписки",
                style =
                    MaterialTheme.typography.headlineSmall,
            )
            Text(
                text =
                    "Выберите источник серверов. При смене профиля текущий VPN отключится.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style =
                    MaterialTheme.typography.bodySmall,
            )
            // The list is capped at 360dp tall, so extra rows scroll inside it instead of making
            // the column taller.
            LazyColumn(modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = 360.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),) {
                // The account row comes first under a fixed key, which must differ from every
                // profile id because LazyColumn needs keys to be unique across all its items.
                if (account != null) {
                    item(key = "ixdarix-account",) {
                        AccountHeaderItem(account, library, busy, onSelect, onDismiss)
                    }
                }
                // There is one row per local profile, keyed by profile id so each row keeps its
                // state when the list changes; two profiles with the same id would make LazyColumn
                // throw on a duplicate key.
                items(
                    count = library.profiles.size,
                    key = ItemKeyLambda({ (it as LocalVpnProfile).id }, library.profiles),
                    contentType = ItemContentTypeLambda(NullItemKey, library.profiles),
                ) { index ->
                    ProfileLibraryItemContent(library.profiles, index, library, busy, onSelect, onDismiss, deleteId)
                }
                // This extra item is added only when the list would otherwise be empty, that is,
                // with no account and zero profiles.
                if (account == null && library.profiles.isEmpty()) {
                    item { `ComposableSingletons$HybridProfilesBarKt`.`lambda-1`(this, currentComposer, 0) }
                }
            }
            // Adding is allowed only while idle and below 32 profiles: with 31 profiles the button
            // is enabled, and once a 32nd profile exists it is disabled.
            Button(
                onClick = onAdd,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !busy && library.profiles.size < 32,
            ) {
                `ComposableSingletons$HybridProfilesBarKt`.`lambda-2`(this, currentComposer, 0)
            }
            // The sign-in action appears only when there is no account; its click calls onDismiss
            // first and then onIxdaRix.
            if (account == null) {
                TextButton(
                    onClick = {
                        onDismiss()
                        onIxdaRix()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy,
                ) {
                    `ComposableSingletons$HybridProfilesBarKt`.`lambda-3`(this, currentComposer, 0)
                }
            }
        }
    }
}
