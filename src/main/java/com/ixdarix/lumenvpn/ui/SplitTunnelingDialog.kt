package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.data.InstalledApp
import com.ixdarix.lumenvpn.ui.theme.TextSecondary

/**
 * Split tunnelling: the installed launcher apps, searchable by label or package name; the ticked
 * ones (starting from [excludedPackages]) are handed to [onSave] to run outside the VPN. Cancel and
 * dismissal keep the saved choice.
 */
@Composable
fun SplitTunnelingDialog(
    installedApps: List<InstalledApp>,
    excludedPackages: Set<String>,
    installedAppsLoading: Boolean,
    onDismiss: () -> Unit,
    onSave: (Set<String>) -> Unit,
) {
    val query = remember { mutableStateOf<Any?>("") }
    val selection = remember(excludedPackages) { mutableStateOf<Any?>(excludedPackages) }
    val search = queryValue(query).trim()
    val filteredApps = remember(installedApps, search) {
        if (search.isEmpty()) {
            installedApps
        } else {
            installedApps.filter {
                it.label.contains(search, ignoreCase = true) || it.packageName.contains(search, ignoreCase = true)
            }
        }
    }
    val singletons = ComposableSingletons.SplitTunnelingDialogKt
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSave(selectedApps(selection)) }) { singletons.lambda_1(this, currentComposer, 0) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { singletons.lambda_2(this, currentComposer, 0) }
        },
        title = { singletons.lambda_3(currentComposer, 0) },
        text = { SplitTunnelingDialogSplitTunnelingDialogClosure3(query, installedAppsLoading, filteredApps, selection)(currentComposer, 0) },
    )
}

/** One app of the list: its label and package name, ticked when it runs outside the VPN. */
@Composable
fun SplitTunnelingAppRow(app: InstalledApp, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Checkbox(checked = checked, onCheckedChange = null)
        Column {
            Text(text = app.label, style = MaterialTheme.typography.bodyLarge)
            Text(text = app.packageName, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}

// The dialog's query and selection states, as its lowered body reads and writes them.
internal fun queryValue(query: H.d0_2<Any?>): String = query.value as String

internal fun setQuery(query: H.d0_2<Any?>, value: String) {
    query.value = value
}

@Suppress("UNCHECKED_CAST")
internal fun selectedApps(selection: H.d0_2<Any?>): Set<String> = selection.value as Set<String>

/** SplitTunnelingDialog in the lowered form the activity's content uses; its changed bits are its own. */
@JvmName("SplitTunnelingDialogLowered")
fun SplitTunnelingDialog(
    installedApps: List<InstalledApp>,
    excludedPackages: Set<String>,
    installedAppsLoading: Boolean,
    onDismiss: () -> Unit,
    onSave: (Set<String>) -> Unit,
    composer: Composer,
    changed: Int,
) {
    val content: @Composable () -> Unit = {
        SplitTunnelingDialog(installedApps, excludedPackages, installedAppsLoading, onDismiss, onSave)
    }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, 0)
}
