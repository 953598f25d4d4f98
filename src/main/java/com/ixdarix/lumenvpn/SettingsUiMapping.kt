package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.data.VpnUserSettings
import com.ixdarix.lumenvpn.ui.VpnSettingsUi

/** Kotlin callers map stored settings as `settings.toUi()`; the mapping itself is MainActivityKt.toUi. */
internal fun VpnUserSettings.toUi(): VpnSettingsUi = MainActivityKt.toUi(this)
