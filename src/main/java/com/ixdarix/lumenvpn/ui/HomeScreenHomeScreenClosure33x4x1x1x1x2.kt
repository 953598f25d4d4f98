/*
 * Renders the profile tab as a lazy list item: a ProfileContent capped at 720 dp wide, fed with
 * captured account, device and update data. Most actions go straight to the caller's callbacks.
 * Only opening VPN settings and premium are handled here, by setting shared MutableState flags to
 * true.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.data.UserDevice
import com.ixdarix.lumenvpn.data.UserProfile

internal class HomeScreenHomeScreenClosure33x4x1x1x1x2(
    private val profile: UserProfile?,
    private val devices: List<UserDevice>,
    private val resolvedDeviceLimit: Int,
    private val devicesError: String?,
    private val isLoading: Boolean,
    private val effectiveUpdate: AppUpdateUi,
    private val isPremium: Boolean,
    private val onRefresh: () -> Unit,
    private val onReloadDevices: () -> Unit,
    private val onRemoveDevice: (String) -> Unit,
    private val onDownloadUpdate: () -> Unit,
    private val onCheckForUpdate: () -> Unit,
    private val showVpnSettings: MutableState<Boolean>,
    private val vpnSettings: VpnSettingsUi,
    private val showPremiumDialog: MutableState<Boolean>,
    private val onLogout: () -> Unit
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        ProfileContent(
            modifier = Modifier.widthIn(max = 720.dp),
            profile = profile,
            devices = devices,
            deviceLimit = resolvedDeviceLimit,
            devicesError = devicesError,
            isLoading = isLoading,
            updateState = effectiveUpdate,
            isPremium = isPremium,
            onRefresh = onRefresh,
            onReloadDevices = onReloadDevices,
            onRemoveDevice = onRemoveDevice,
            onDownloadUpdate = onDownloadUpdate,
            onCheckForUpdates = onCheckForUpdate,
            onOpenVpnSettings = { showVpnSettings.showSettings() },
            uiSettings = vpnSettings,
            onOpenPremium = { showPremiumDialog.showPremium() },
            onLogout = onLogout
        )
    }
}

/**
 * Sets the flag to true; calling it again while it is already true leaves the value as it was.
 */
private fun MutableState<Boolean>.showSettings() {
    value = true
}

/**
 * Has the same effect as showSettings, applied to the premium flag.
 */
private fun MutableState<Boolean>.showPremium() {
    value = true
}
