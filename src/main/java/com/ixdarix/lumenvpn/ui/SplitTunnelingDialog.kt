package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.ixdarix.lumenvpn.data.InstalledApp

/** The split tunnelling dialog: pick the apps that bypass the VPN. Its body (SplitTunnelingDialogSplitTunnelingDialogClosure3) is joined by the split tunnelling issue. */
@Composable
fun SplitTunnelingDialog(
    installedApps: List<InstalledApp>,
    excludedPackages: Set<String>,
    installedAppsLoading: Boolean,
    onDismiss: () -> Unit,
    onSave: (Set<String>) -> Unit,
) {
}

/** SplitTunnelingDialog in the lowered form MainActivity's content calls. */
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
