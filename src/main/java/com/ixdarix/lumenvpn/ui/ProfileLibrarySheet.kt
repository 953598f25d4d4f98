/*
 * Shows the profile library as a bottom sheet and provides the dialog for adding a personal
 * profile. ProfileLibrarySheet holds one state: the id of the profile waiting for delete
 * confirmation. The sheet content sets that id, and while it matches a profile in the library, a
 * confirm dialog opens over the sheet. The import dialog keeps the name, body and error in
 * remembered states that its parts read and write through the getter and setter functions. A
 * document picker hands the chosen file to readPersonalProfileFile in a coroutine, together with
 * the body and error states.
 */
package com.ixdarix.lumenvpn.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.ui.theme.BorderGold
import com.ixdarix.lumenvpn.ui.theme.LumenGold
import com.ixdarix.lumenvpn.ui.theme.NightSurface
import com.ixdarix.lumenvpn.ui.theme.TextPrimary
import com.ixdarix.lumenvpn.ui.theme.TextSecondary
import kotlinx.coroutines.launch

/**
 * The profile library: the account entry and the local profiles to select, adding a profile, the
 * account login when there is none, and deleting the selected profile after confirming.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileLibrarySheet(
    account: UserProfile?,
    library: LocalProfileLibrary,
    busy: Boolean,
    onSelect: (String?) -> Unit,
    onAdd: () -> Unit,
    onDelete: () -> Unit,
    onIxdaRix: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A null deleteId means no confirm dialog is open.
    val deleteId = remember { mutableStateOf<String?>(null) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        ProfileLibrarySheetContent(account, library, busy, onSelect, onDismiss, onAdd, onIxdaRix, deleteId)(this)
    }
    // The profile is looked up again on every recomposition. If it leaves the library, the dialog
    // closes even though deleteId stays set.
    val deleting = library.profiles.firstOrNull { it.id == deleteId.value }
    if (deleting != null) {
        // Dismissing the dialog clears deleteId. The confirm button receives the library, the
        // profile, onDelete, busy and deleteId.
        AlertDialog(
            onDismissRequest = { deleteId.value = null },
            confirmButton = { ProfileDeleteConfirmButton(library, deleting, onDelete, busy, deleteId)() },
            dismissButton = { ProfileDeleteDismissButton(deleteId)() },
            title = { `ComposableSingletons$HybridProfilesBarKt`.`lambda-6`(currentComposer, 0) },
        )
    }
}

/** One entry of the library: title, subtitle, the selection mark and, when given, the delete icon. */
@Composable
internal fun ProfileLibraryRow(
    title: String,
    subtitle: String,
    selected: Boolean,
    busy: Boolean,
    onClick: () -> Unit,
    onDelete: (() -> Unit)? = null,
) {
    // The whole row is the tap target, and it is disabled while busy.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(enabled = !busy, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = NightSurface,
        border = BorderStroke(1.dp, if (selected) LumenGold else BorderGold),
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The RadioButton's onClick is null, so it only shows the selection and the row's
            // clickable handles the tap.
            RadioButton(selected = selected, onClick = null, enabled = !busy)
            Column(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
                Text(text = title, color = TextPrimary)
                Text(text = subtitle, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
            }
            // The delete icon is drawn only for rows given an onDelete, and it is also disabled
            // while busy.
            if (onDelete != null) {
                IconButton(onClick = onDelete, enabled = !busy) {
                    `ComposableSingletons$HybridProfilesBarKt`.`lambda-7`(currentComposer, 0)
                }
            }
        }
    }
}

/**
 * Adds a personal profile: a name and a body, typed or read from a picked UTF-8 file of at most
 * 5 MiB. Confirm passes both to [onImport] and closes the dialog.
 */
@Composable
fun PersonalProfileImportDialog(
    busy: Boolean,
    onImport: (String, String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The three states are remembered, so they are reset each time the dialog leaves the
    // composition and comes back.
    val name = remember { mutableStateOf("") }
    val body = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A null uri, as when the picker is cancelled, is ignored. The read runs in
    // rememberCoroutineScope, which is cancelled when the dialog leaves the composition.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { readPersonalProfileFile(context, uri, body, error) }
    }
    // The confirm part receives onImport, onDismiss, busy and the name and body states. The text
    // part receives the picker, so it can open the file chooser.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { PersonalProfileImportConfirm(onImport, onDismiss, busy, name, body)(currentComposer, 0) },
        dismissButton = { PersonalProfileImportDismiss(onDismiss)(currentComposer, 0) },
        title = { `ComposableSingletons$HybridProfilesBarKt`.`lambda-10`(currentComposer, 0) },
        text = { PersonalProfileImportContent(picker, name, body, error)(currentComposer, 0) },
    )
}

// The dialog's name, body and error state as its lowered parts read and write them.
internal fun getPersonalProfileImportName(state: MutableState<String>): String = state.value

internal fun setPersonalProfileImportName(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun getPersonalProfileImportBody(state: MutableState<String>): String = state.value

internal fun setPersonalProfileImportBody(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun getPersonalProfileImportError(state: MutableState<String?>): String? = state.value
