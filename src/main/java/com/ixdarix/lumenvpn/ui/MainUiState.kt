/*
 * Holds one immutable snapshot of what the main screen shows: auth and loading flags, profile and
 * device data, the server list with its query, sort and filter, messages, update status, settings,
 * connection stats and installed apps. As a data class it is changed by copying into a new state,
 * and its three getters derive values from stored fields without keeping extra state.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.AppUpdateDownloadState
import com.ixdarix.lumenvpn.data.AppUpdateInfo
import com.ixdarix.lumenvpn.data.CountryGroup
import com.ixdarix.lumenvpn.data.InstalledApp
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.UserDevice
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.data.VpnUserSettings

/**
 * The defaults form the starting state: no profile, empty lists, nothing loading, a device limit
 * of 1, AUTO core, latency sort, ALL filter and the VPN tab.
 */
data class MainUiState(
    val localLibrary: LocalProfileLibrary = LocalProfileLibrary(),
    val corePreference: VpnCoreKind = VpnCoreKind.AUTO,
    val showIxdaRixAuth: Boolean = true,
    val authLoading: Boolean = false,
    val profileLoading: Boolean = false,
    val serversLoading: Boolean = false,
    val isPinging: Boolean = false,
    val profile: UserProfile? = null,
    val devices: List<UserDevice> = emptyList(),
    val deviceLimit: Int = 1,
    val devicesError: String? = null,
    val countries: List<CountryGroup> = emptyList(),
    val selectedServerKey: String? = null,
    val subscriptionBody: String? = null,
    val error: String? = null,
    val info: String? = null,
    val updateInfo: AppUpdateInfo? = null,
    val updateDownload: AppUpdateDownloadState = AppUpdateDownloadState(),
    val settings: VpnUserSettings = VpnUserSettings(),
    val connectionStats: ConnectionStatsUi = ConnectionStatsUi(),
    val serverQuery: String = "",
    val serverSort: ServerSortOption = ServerSortOption.LATENCY,
    val serverFilter: ServerListFilter = ServerListFilter.ALL,
    val activeTab: HomeTab = HomeTab.VPN,
    val installedApps: List<InstalledApp> = emptyList(),
    val installedAppsLoading: Boolean = false,
) {
    /**
     * isPinging and installedAppsLoading are not counted, so a ping on its own leaves this false.
     */
    val isLoading: Boolean
        get() = authLoading || profileLoading || serversLoading

    /**
     * It returns selectedServerKey unchanged, so the tag and the key always agree.
     */
    val selectedServerTag: String?
        get() = selectedServerKey

    /**
     * This is null whenever updateInfo is null.
     */
    val updateVersion: String?
        get() = updateInfo?.version
}
