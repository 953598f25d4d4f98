package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.data.CountryGroup
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.UserDevice
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.vpn.VpnStatus

/**
 * The home screen: VPN tab and profile tab, with the profile library, the VPN settings sheet and the
 * split tunnelling entry. The parameter order is the one MainActivity's content passes (see its
 * callbacks MainActivityOnCreateClosure1x1x*x1). The body is still minimal: the tabs and the current
 * message; the home issues fill in the rest from the HomeScreenHomeScreenClosure33x* pieces.
 */
@Composable
fun HomeScreen(
    localLibrary: LocalProfileLibrary,
    corePreference: VpnCoreKind,
    effectiveCore: VpnCoreKind,
    onSelectLocalProfile: (String?) -> Unit,
    onImportLocalProfile: (String, String) -> Unit,
    onDeleteLocalProfile: () -> Unit,
    onCoreChange: (VpnCoreKind) -> Unit,
    onOpenIxdaRix: () -> Unit,
    profile: UserProfile?,
    devices: List<UserDevice>,
    deviceLimit: Int,
    devicesError: String?,
    countries: List<CountryGroup>,
    selectedServerKey: String?,
    isLoading: Boolean,
    isPinging: Boolean,
    vpnStatus: VpnStatus,
    vpnError: String?,
    info: String?,
    error: String?,
    updateVersion: String?,
    onDownloadUpdate: () -> Unit,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
    onSelectServer: (String) -> Unit,
    onReloadServers: () -> Unit,
    onRefresh: () -> Unit,
    onReloadDevices: () -> Unit,
    onRemoveDevice: (String) -> Unit,
    onLogout: () -> Unit,
    connectionStats: ConnectionStatsUi,
    updateUi: AppUpdateUi,
    settingsUi: VpnSettingsUi,
    selectedServerTag: String?,
    recommendedServerKey: String?,
    serverQuery: String,
    serverSort: ServerSortOption,
    serverFilter: ServerListFilter,
    favoriteServerIds: Set<String>,
    recentServerIds: List<String>,
    activeTab: HomeTab,
    permissionMessage: String?,
    onServerQueryChange: (String) -> Unit,
    onServerSortChange: (ServerSortOption) -> Unit,
    onServerFilterChange: (ServerListFilter) -> Unit,
    onToggleFavorite: (ServerOption) -> Unit,
    onSelectServerOption: (ServerOption) -> Unit,
    onSelectBestServer: () -> Unit,
    onTabChange: (HomeTab) -> Unit,
    onCheckForUpdate: () -> Unit,
    onSmartAutoChange: (Boolean) -> Unit,
    onAutoConnectUntrustedWifiChange: (Boolean) -> Unit,
    onAutoConnectMobileChange: (Boolean) -> Unit,
    onBypassRussianSitesChange: (Boolean) -> Unit,
    onIpv6Change: (Boolean) -> Unit,
    onOpenSplitTunneling: () -> Unit,
    onDnsModeChange: (DnsMode) -> Unit,
    onCustomDnsChange: (String) -> Unit,
    onMtuChange: (Int) -> Unit,
    onPreferredProtocolChange: (PreferredVpnProtocol) -> Unit,
    onRequestQuickSettingsTile: () -> Unit,
    onDismissMessage: () -> Unit,
    onDismissActivityMessage: () -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.systemBarsPadding().padding(16.dp)) {
            Row {
                Column(Modifier.clickable { onTabChange(HomeTab.VPN) }.padding(8.dp)) {
                    ComposableSingletonsHomeScreenKtClosure24()
                }
                Column(Modifier.clickable { onTabChange(HomeTab.PROFILE) }.padding(8.dp)) {
                    ComposableSingletonsHomeScreenKtClosure25()
                }
            }
            (error ?: vpnError ?: info)?.let { message ->
                Text(message, modifier = Modifier.clickable(onClick = onDismissMessage).padding(8.dp))
            }
            permissionMessage?.let { message ->
                Text(message, modifier = Modifier.clickable(onClick = onDismissActivityMessage).padding(8.dp))
            }
        }
    }
}

/**
 * HomeScreen in the lowered form MainActivity's content calls: the 63 arguments, then the composer,
 * seven changed words and three defaults words. HomeScreen compares its own parameters, so the
 * wrapping lambda runs with no changed bits (GUIDE 4).
 */
@JvmName("HomeScreenLowered")
fun HomeScreen(
    localLibrary: LocalProfileLibrary,
    corePreference: VpnCoreKind,
    effectiveCore: VpnCoreKind,
    onSelectLocalProfile: (String?) -> Unit,
    onImportLocalProfile: (String, String) -> Unit,
    onDeleteLocalProfile: () -> Unit,
    onCoreChange: (VpnCoreKind) -> Unit,
    onOpenIxdaRix: () -> Unit,
    profile: UserProfile?,
    devices: List<UserDevice>,
    deviceLimit: Int,
    devicesError: String?,
    countries: List<CountryGroup>,
    selectedServerKey: String?,
    isLoading: Boolean,
    isPinging: Boolean,
    vpnStatus: VpnStatus,
    vpnError: String?,
    info: String?,
    error: String?,
    updateVersion: String?,
    onDownloadUpdate: () -> Unit,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
    onSelectServer: (String) -> Unit,
    onReloadServers: () -> Unit,
    onRefresh: () -> Unit,
    onReloadDevices: () -> Unit,
    onRemoveDevice: (String) -> Unit,
    onLogout: () -> Unit,
    connectionStats: ConnectionStatsUi,
    updateUi: AppUpdateUi,
    settingsUi: VpnSettingsUi,
    selectedServerTag: String?,
    recommendedServerKey: String?,
    serverQuery: String,
    serverSort: ServerSortOption,
    serverFilter: ServerListFilter,
    favoriteServerIds: Set<String>,
    recentServerIds: List<String>,
    activeTab: HomeTab,
    permissionMessage: String?,
    onServerQueryChange: (String) -> Unit,
    onServerSortChange: (ServerSortOption) -> Unit,
    onServerFilterChange: (ServerListFilter) -> Unit,
    onToggleFavorite: (ServerOption) -> Unit,
    onSelectServerOption: (ServerOption) -> Unit,
    onSelectBestServer: () -> Unit,
    onTabChange: (HomeTab) -> Unit,
    onCheckForUpdate: () -> Unit,
    onSmartAutoChange: (Boolean) -> Unit,
    onAutoConnectUntrustedWifiChange: (Boolean) -> Unit,
    onAutoConnectMobileChange: (Boolean) -> Unit,
    onBypassRussianSitesChange: (Boolean) -> Unit,
    onIpv6Change: (Boolean) -> Unit,
    onOpenSplitTunneling: () -> Unit,
    onDnsModeChange: (DnsMode) -> Unit,
    onCustomDnsChange: (String) -> Unit,
    onMtuChange: (Int) -> Unit,
    onPreferredProtocolChange: (PreferredVpnProtocol) -> Unit,
    onRequestQuickSettingsTile: () -> Unit,
    onDismissMessage: () -> Unit,
    onDismissActivityMessage: () -> Unit,
    composer: Composer,
    changed: Int, changed1: Int, changed2: Int, changed3: Int, changed4: Int, changed5: Int, changed6: Int,
    defaults: Int, defaults1: Int, defaults2: Int,
) {
    val content: @Composable () -> Unit = {
        HomeScreen(
            localLibrary, corePreference, effectiveCore, onSelectLocalProfile, onImportLocalProfile,
            onDeleteLocalProfile, onCoreChange, onOpenIxdaRix, profile, devices, deviceLimit, devicesError,
            countries, selectedServerKey, isLoading, isPinging, vpnStatus, vpnError, info, error, updateVersion,
            onDownloadUpdate, onConnect, onDisconnect, onSelectServer, onReloadServers, onRefresh, onReloadDevices,
            onRemoveDevice, onLogout, connectionStats, updateUi, settingsUi, selectedServerTag, recommendedServerKey,
            serverQuery, serverSort, serverFilter, favoriteServerIds, recentServerIds, activeTab, permissionMessage,
            onServerQueryChange, onServerSortChange, onServerFilterChange, onToggleFavorite, onSelectServerOption,
            onSelectBestServer, onTabChange, onCheckForUpdate, onSmartAutoChange, onAutoConnectUntrustedWifiChange,
            onAutoConnectMobileChange, onBypassRussianSitesChange, onIpv6Change, onOpenSplitTunneling,
            onDnsModeChange, onCustomDnsChange, onMtuChange, onPreferredProtocolChange, onRequestQuickSettingsTile,
            onDismissMessage, onDismissActivityMessage,
        )
    }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, 0)
}
