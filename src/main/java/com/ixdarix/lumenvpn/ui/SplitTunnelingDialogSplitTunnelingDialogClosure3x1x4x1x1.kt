package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.InstalledApp

/** Item key of the app list: the package name. */
internal object SplitTunnelingDialogSplitTunnelingDialogClosure3x1x4x1x1 : (InstalledApp) -> Any {
    override fun invoke(app: InstalledApp): Any = app.packageName
}
