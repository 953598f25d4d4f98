/*
 * Builds the home screen from plain values and callbacks, and offers a second overload that takes
 * an explicit Composer. On each recomposition the composable derives the values it displays: the
 * premium flag, the update to show, the device limit, the selected and recommended server, the
 * filtered list and the message. It keeps the sheet and dialog flags in saveable state and hands
 * everything to three HomeScreenHomeScreenClosure33x* objects, each built and invoked on the spot.
 * The sheets and dialogs are composed after the Box and appear only while their flags are true;
 * each dismiss callback clears its own flag.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ixdarix.lumenvpn.data.CountryGroup
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.PlanDefaults
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.UserDevice
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.ui.components.LumenBackground
import com.ixdarix.lumenvpn.ui.theme.TextPrimary
import com.ixdarix.lumenvpn.vpn.VpnStatus

/**
 * The home screen: VPN tab and profile tab, with the profile library, the VPN settings sheet and the
 * split tunnelling entry. The parameter order is the one MainActivity's content passes (see
 * MainActivityScreen and its *Callback classes). A Scaffold of the HomeScreenHomeScreenClosure33x*
 * pieces: header and profiles bar, the bottom navigation, and the content; local mirrors of the tab,
 * search, sort, filter, recents and favourites answer at once while the view model catches up.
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
    // Keyed on activeTab: a new tab from the view model replaces this state and any local choice,
    // while a local write shows at once until then; it is not saveable, so recreation restarts
    // from activeTab.
    val localTab = remember(activeTab) { mutableStateOf(activeTab) }
    // These four flags start false and survive recreation through saved instance state.
    val showProfileLibrary = rememberSaveable { mutableStateOf(false) }
    val showPersonalImport = rememberSaveable { mutableStateOf(false) }
    val showVpnSettings = rememberSaveable { mutableStateOf(false) }
    val showPremiumDialog = rememberSaveable { mutableStateOf(false) }
    // Same pattern as localTab: typing "de" shows "de" at once, and when serverQuery later becomes
    // "de" the key changes and the state is rebuilt with that value; if serverQuery never changes,
    // the local text stays.
    val localQuery = remember(serverQuery) { mutableStateOf(serverQuery) }
    val localSort = remember(serverSort) { mutableStateOf(serverSort) }
    val localFilter = remember(serverFilter) { mutableStateOf(serverFilter) }
    val localRecent = remember(recentServerIds) { mutableStateOf(recentServerIds) }
    val localFavorites = remember(favoriteServerIds) { mutableStateOf(favoriteServerIds) }
    // Neither keyed nor saveable; the check below compares text, so a later message with the same
    // text as the dismissed one stays hidden too.
    val dismissedError = remember { mutableStateOf<String?>(null) }

    // Premium only for a plan exactly equal to "premium"; a null profile or any other plan string
    // counts as not premium.
    val isPremium = profile?.plan == "premium"
    // The view model's update data wins when it carries a version; otherwise updateVersion is
    // copied in, so a blank availableVersion with updateVersion v shows v, and a null
    // updateVersion leaves no version.
    val effectiveUpdate = if (updateUi.availableVersion.isNullOrBlank()) updateUi.copy(availableVersion = updateVersion) else updateUi
    val resolvedDeviceLimit = PlanDefaults.deviceLimit(profile?.plan, deviceLimit)
    val isConnected = vpnStatus == VpnStatus.CONNECTED
    // Both flags come from one status value, so at most one of them is true.
    val isConnecting = vpnStatus == VpnStatus.CONNECTING
    val allServers = countries.flatMap { it.servers }
    // The key is tried across the whole list before any tag match is considered; the result is
    // null when neither matches.
    val selectedServer = allServers.firstOrNull { serverUiKey(it) == selectedServerKey }
        ?: allServers.firstOrNull { it.tag == selectedServerTag }
    // Filtering and sorting read the local mirrors, so the list follows user input before the view
    // model echoes it back.
    val visible = visibleServers(allServers, localQuery.value, localFilter.value, localSort.value, localFavorites.value, localRecent.value)
    // Null when no server has recommendedServerKey as its UI key.
    val calculatedBest = allServers.firstOrNull { serverUiKey(it) == recommendedServerKey }
    // The newest message first; one the user dismissed stays hidden until another comes.
    val errorMessage = listOf(permissionMessage, error, vpnError, info).firstOrNull { !it.isNullOrBlank() }
        ?.takeIf { it != dismissedError.value }
    // Read once here, so the bottom bar and the content see the same tab during this composition.
    val currentTab = localTab.value

    // The background is drawn first and the Scaffold's container is transparent, so it shows
    // behind the bars and the content.
    Box(Modifier.fillMaxSize()) {
        LumenBackground()
        // Each slot builds a new closure object with the values it needs and invokes it at once;
        // the content closure also receives the Scaffold's padding.
        Scaffold(
            containerColor = Color.Transparent,
            contentColor = TextPrimary,
            topBar = {
                HomeScreenHomeScreenClosure33x1(
                    localLibrary, profile, isPremium, effectiveUpdate, activeTab, localTab, onTabChange, corePreference,
                    isLoading, vpnStatus, onCoreChange, effectiveCore, showProfileLibrary,
                )()
            },
            bottomBar = {
                HomeScreenHomeScreenClosure33x2(
                    currentTab, activeTab, localTab, onTabChange, isLoading, isConnecting, showProfileLibrary, showPersonalImport,
                )()
            },
        ) { padding ->
            HomeScreenHomeScreenClosure33x4(
                currentTab, errorMessage, onDismissMessage, onDismissActivityMessage, profile, devices, resolvedDeviceLimit,
                devicesError, isLoading, effectiveUpdate, isPremium, onRefresh, onReloadDevices, onRemoveDevice,
                onDownloadUpdate, onCheckForUpdate, showVpnSettings, settingsUi, showPremiumDialog, onLogout, vpnStatus,
                vpnError, isConnected, isConnecting, selectedServer, connectionStats, onConnect, onDisconnect,
                localQuery.value, localSort.value, localFilter.value, isPinging, visible, allServers, calculatedBest,
                serverQuery, localQuery, onServerQueryChange, serverSort, localSort, onServerSortChange, serverFilter,
                localFilter, onServerFilterChange, onReloadServers, onSelectBestServer, selectedServerKey,
                selectedServerTag, recommendedServerKey, localFavorites.value, localRecent.value, onSelectServerOption,
                onSelectServer, favoriteServerIds, onToggleFavorite, dismissedError, localRecent, localFavorites,
            )(padding)
        }
    }

    if (showProfileLibrary.value) {
        // Busy while loading or connecting; onAdd opens the import dialog without clearing
        // showProfileLibrary, so both can be shown, the dialog composed after the sheet.
        ProfileLibrarySheet(
            account = profile,
            library = localLibrary,
            busy = isLoading || isConnecting,
            onSelect = onSelectLocalProfile,
            onAdd = { showPersonalImport.value = true },
            onDelete = onDeleteLocalProfile,
            onIxdaRix = onOpenIxdaRix,
            onDismiss = { showProfileLibrary.value = false },
        )
    }
    if (showPersonalImport.value) {
        // Busy only while loading, unlike the library sheet, which also counts connecting.
        PersonalProfileImportDialog(busy = isLoading, onImport = onImportLocalProfile, onDismiss = { showPersonalImport.value = false })
    }
    if (showVpnSettings.value) {
        // Arguments are positional, so their order must match VpnSettingsSheet's parameter list;
        // the second one closes the sheet.
        VpnSettingsSheet(
            settingsUi, { showVpnSettings.value = false }, onSmartAutoChange, onAutoConnectUntrustedWifiChange,
            onAutoConnectMobileChange, onBypassRussianSitesChange, onIpv6Change, onOpenSplitTunneling, onDnsModeChange,
            onCustomDnsChange, onMtuChange, onPreferredProtocolChange, onRequestQuickSettingsTile,
        )
    }
    // The only writer of this flag in this function is the dismiss lambda; the content closure
    // also receives the state.
    if (showPremiumDialog.value) {
        PremiumDialog(onDismiss = { showPremiumDialog.value = false })
    }
}

/**
 * HomeScreen in the lowered form MainActivity's content calls: the 63 arguments, then the composer,
 * seven changed words and three defaults words. HomeScreen compares its own parameters, so the
 * wrapping lambda runs with no changed bits.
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
    // Captures every argument unchanged and calls the composable overload; the changed and
    // defaults words are never read, so the caller must supply every argument.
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
    // The cast treats the composable lambda as taking a Composer and a changed word; 0 marks no
    // argument as known unchanged, so this wrapper never skips the call.
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, 0)
}
