/*
 * Picks and fills the app's main screen for one composition pass. With a non-blank session token,
 * or when IxdaRix auth is not required, it composes HomeScreen from values read out of MainUiState
 * plus many callbacks, and adds SplitTunnelingDialog while its flag is true; otherwise it composes
 * AuthScreen. Each callback is taken from the composer and rebuilt only when composerImpl.h or
 * composerImpl.f reports a change or the slot still holds Composer.Empty. Callbacks forward to
 * MainViewModel or to MainActivity, and the only local UI state is the split-tunnelling flag.
 */
package com.ixdarix.lumenvpn

import androidx.compose.runtime.State
import H.d0_2
import H.d_2
import androidx.compose.runtime.Composer
import M1.a_2
import androidx.compose.runtime.structuralEqualityPolicy
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.ui.AppUpdateUi
import com.ixdarix.lumenvpn.ui.AuthScreen
import com.ixdarix.lumenvpn.ui.HomeScreen
import com.ixdarix.lumenvpn.ui.MainUiState
import com.ixdarix.lumenvpn.ui.SplitTunnelingDialog

/**
 * Takes State holders rather than values, so token and uiState are read inside invoke;
 * effectiveCore is the core MainActivityContent resolved for the theme and goes to HomeScreen
 * unchanged.
 */
internal class MainActivityScreen(
    private val activity: MainActivity,
    private val effectiveCore: VpnCoreKind,
    private val token: State<String?>,
    private val uiState: State<MainUiState>,
) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, i: Int) {
        // The body stops at skipToGroupEnd only when the low two bits of i equal 2 and the
        // composer is skipping; MainActivityContent passes i = 0, and 0 and 3 is 0, so from there
        // the body always runs.
        if ((i and 3) == 2) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // vpnStatus and vpnError from the view model go through a_2.f with the composer; their
        // .value is read only in the home branch, as status and vpnErrorMessage.
        val vpnStatus = a_2.f(activity.viewModel.vpnStatus, composer)
        val vpnError = a_2.f(activity.viewModel.vpnError, composer)
        // An empty array, passed as the first argument to a_2.D below.
        val objArr = arrayOfNulls<Any>(0)
        val composerImpl = composer
        // Every S(key) in this method is closed by exactly one p(false) before the next S at the
        // same depth, and each key is a distinct constant; a new block keeps that shape with its
        // own key.
        composerImpl.S(-55291587)
        var obj: Any? = composerImpl.I()
        val empty = Composer.Empty
        // Composer.Empty marks a slot with nothing stored, so the initializer lambda is built and
        // handed to c0 only then; on other passes the value from I() is used.
        if (obj === empty) {
            obj = { d_2.H(false, structuralEqualityPolicy()) }
            composerImpl.c0(obj)
        }
        // The stored lambda calls d_2.H with false and structuralEqualityPolicy(), and a_2.D
        // receives it as its third argument.
        val initDialogState = obj as () -> d0_2<Boolean>
        composerImpl.p(false)
        // The Boolean value of this object is read at the dialog check, set to true by
        // onShowSplitTunneling and set to false by onDismiss and onSave.
        val showSplitTunnelingDialog =
            a_2.D(objArr, null, initDialogState, composerImpl, 3072, 6) as d0_2<Boolean>
        val tokenValue = token.value
        // Home screen once a token exists or IxdaRix auth is not required; otherwise the auth screen.
        if (tokenValue != null && !tokenValue.isBlank() || !uiState.value.showIxdaRixAuth) {
            composerImpl.S(-1713124633)
            // settings.toUi() runs on every pass through the home branch; its result is passed as
            // settingsUi.
            val settingsUi = uiState.value.settings.toUi()
            // A download message wins when present; without one, a null updateInfo gives the
            // up-to-date wording and any other value the plain installed wording, both naming
            // BuildConfig.VERSION_NAME. The == true turns a null updateInfo into mandatory false.
            val updateUi = AppUpdateUi(
                uiState.value.updateInfo?.version,
                uiState.value.updateInfo?.changelog,
                uiState.value.updateDownload.progress,
                uiState.value.updateDownload.message
                    ?: if (uiState.value.updateInfo == null) "Установлена актуальная версия ${BuildConfig.VERSION_NAME}" else "Установлена ${BuildConfig.VERSION_NAME}",
                uiState.value.updateDownload.error,
                uiState.value.updateDownload.isBusy,
                uiState.value.updateInfo?.mandatory == true,
            )
            val localLibrary = uiState.value.localLibrary
            val corePreference = uiState.value.corePreference

            // Each callback block below has one shape: re-read activity.viewModel, take the value
            // from composerImpl.I(), build a new callback and pass it to c0 only when h(vm) is
            // true or the slot is Composer.Empty, close with p(false), then cast to that block's
            // callback type.
            var vm = activity.viewModel
            composerImpl.S(-55230591)
            val hasChanged6 = composerImpl.h(vm)
            var obj7: Any? = composerImpl.I()
            if (hasChanged6 || obj7 === empty) {
                obj7 = SelectLocalProfileCallback(vm)
                composerImpl.c0(obj7)
            }
            composerImpl.p(false)
            val onSelectLocalProfile = obj7 as SelectLocalProfileCallback
            vm = activity.viewModel
            composerImpl.S(-55228095)
            val hasChanged7 = composerImpl.h(vm)
            var obj8: Any? = composerImpl.I()
            if (hasChanged7 || obj8 === empty) {
                obj8 = ImportLocalProfileCallback(vm)
                composerImpl.c0(obj8)
            }
            composerImpl.p(false)
            val onImportLocalProfile = obj8 as ImportLocalProfileCallback
            vm = activity.viewModel
            composerImpl.S(-55225599)
            val hasChanged8 = composerImpl.h(vm)
            var obj9: Any? = composerImpl.I()
            if (hasChanged8 || obj9 === empty) {
                obj9 = DeleteLocalProfileCallback(vm)
                composerImpl.c0(obj9)
            }
            composerImpl.p(false)
            val onDeleteLocalProfile = obj9 as DeleteLocalProfileCallback
            vm = activity.viewModel
            composerImpl.S(-55223370)
            val hasChanged9 = composerImpl.h(vm)
            var obj10: Any? = composerImpl.I()
            if (hasChanged9 || obj10 === empty) {
                obj10 = SetCoreCallback(vm)
                composerImpl.c0(obj10)
            }
            composerImpl.p(false)
            val onCoreChange = obj10 as SetCoreCallback
            vm = activity.viewModel
            composerImpl.S(-55221347)
            val hasChanged10 = composerImpl.h(vm)
            var obj11: Any? = composerImpl.I()
            if (hasChanged10 || obj11 === empty) {
                obj11 = OpenIxdaRixCallback(vm)
                composerImpl.c0(obj11)
            }
            composerImpl.p(false)
            val onOpenIxdaRix = obj11 as OpenIxdaRixCallback
            // The plain values from here to updateVersion go to HomeScreen positionally, so their
            // order must follow HomeScreen's parameter list.
            val profile = uiState.value.profile
            val devices = uiState.value.devices
            val deviceLimit = uiState.value.deviceLimit
            val devicesError = uiState.value.devicesError
            val countries = uiState.value.countries
            val selectedServerKey = uiState.value.selectedServerKey
            val loading = uiState.value.isLoading
            val pinging = uiState.value.isPinging
            // status and vpnErrorMessage come from the two holders made at the top of the method,
            // not from uiState.
            val status = vpnStatus.value
            val vpnErrorMessage = vpnError.value
            val info = uiState.value.info
            val error = uiState.value.error
            val updateVersion = uiState.value.updateVersion

            vm = activity.viewModel
            composerImpl.S(-55196548)
            val hasChanged11 = composerImpl.h(vm)
            var obj13: Any? = composerImpl.I()
            if (hasChanged11 || obj13 === empty) {
                obj13 = OpenAppUpdateCallback(vm)
                composerImpl.c0(obj13)
            }
            composerImpl.p(false)
            val onDownloadUpdate = obj13 as OpenAppUpdateCallback
            composerImpl.S(-55194566)
            // Keyed on h(activity) rather than the view model, because ConnectVpnCallback is built
            // from the activity itself.
            val hasChanged12 = composerImpl.h(activity)
            var obj14: Any? = composerImpl.I()
            if (hasChanged12 || obj14 === empty) {
                obj14 = ConnectVpnCallback(activity)
                composerImpl.c0(obj14)
            }
            composerImpl.p(false)
            val onConnect = obj14 as ConnectVpnCallback
            vm = activity.viewModel
            composerImpl.S(-55192548)
            val hasChanged13 = composerImpl.h(vm)
            var obj15: Any? = composerImpl.I()
            if (hasChanged13 || obj15 === empty) {
                obj15 = DisconnectVpnCallback(vm)
                composerImpl.c0(obj15)
            }
            composerImpl.p(false)
            val onDisconnect = obj15 as DisconnectVpnCallback
            vm = activity.viewModel
            composerImpl.S(-55190405)
            val hasChanged14 = composerImpl.h(vm)
            var obj16: Any? = composerImpl.I()
            if (hasChanged14 || obj16 === empty) {
                obj16 = SelectServerCallback(vm)
                composerImpl.c0(obj16)
            }
            composerImpl.p(false)
            val onSelectServer = obj16 as SelectServerCallback
            vm = activity.viewModel
            composerImpl.S(-55188451)
            val hasChanged15 = composerImpl.h(vm)
            var obj17: Any? = composerImpl.I()
            if (hasChanged15 || obj17 === empty) {
                obj17 = LoadServersCallback(vm)
                composerImpl.c0(obj17)
            }
            composerImpl.p(false)
            val onReloadServers = obj17 as LoadServersCallback
            vm = activity.viewModel
            composerImpl.S(-55186246)
            val hasChanged16 = composerImpl.h(vm)
            var obj18: Any? = composerImpl.I()
            if (hasChanged16 || obj18 === empty) {
                obj18 = RefreshProfileCallback(vm)
                composerImpl.c0(obj18)
            }
            composerImpl.p(false)
            val onRefresh = obj18 as RefreshProfileCallback
            vm = activity.viewModel
            composerImpl.S(-55184134)
            val hasChanged17 = composerImpl.h(vm)
            var obj19: Any? = composerImpl.I()
            if (hasChanged17 || obj19 === empty) {
                obj19 = LoadDevicesCallback(vm)
                composerImpl.c0(obj19)
            }
            composerImpl.p(false)
            val onReloadDevices = obj19 as LoadDevicesCallback
            vm = activity.viewModel
            composerImpl.S(-55182053)
            val hasChanged18 = composerImpl.h(vm)
            var obj20: Any? = composerImpl.I()
            if (hasChanged18 || obj20 === empty) {
                obj20 = RemoveDeviceCallback(vm)
                composerImpl.c0(obj20)
            }
            composerImpl.p(false)
            val onRemoveDevice = obj20 as RemoveDeviceCallback
            vm = activity.viewModel
            composerImpl.S(-55180139)
            val hasChanged19 = composerImpl.h(vm)
            var obj21: Any? = composerImpl.I()
            if (hasChanged19 || obj21 === empty) {
                obj21 = LogoutCallback(vm)
                composerImpl.c0(obj21)
            }
            composerImpl.p(false)
            val onLogout = obj21 as LogoutCallback
            val connectionStats = uiState.value.connectionStats
            // Read from the same selectedServerKey field as above and passed to HomeScreen a
            // second time, in a later position.
            val selectedKey = uiState.value.selectedServerKey
            // recommendedServerKey() is called on every pass and is not kept between passes the
            // way the callbacks are.
            val recommendedServerKey = activity.viewModel.recommendedServerKey()
            val serverQuery = uiState.value.serverQuery
            val serverSort = uiState.value.serverSort
            val serverFilter = uiState.value.serverFilter
            val favoriteServerIds = uiState.value.settings.favoriteServerIds
            val recentServerIds = uiState.value.settings.recentServerIds
            val activeTab = uiState.value.activeTab
            // permissionMessage is a mutableStateOf property, so reading it here lets a later
            // change, such as a tile token error, recompose this screen.
            val permissionMessage = activity.permissionMessage
            vm = activity.viewModel
            composerImpl.S(-55153571)
            val hasChanged20 = composerImpl.h(vm)
            var obj22: Any? = composerImpl.I()
            if (hasChanged20 || obj22 === empty) {
                obj22 = SetServerQueryCallback(vm)
                composerImpl.c0(obj22)
            }
            composerImpl.p(false)
            val onServerQueryChange = obj22 as SetServerQueryCallback
            vm = activity.viewModel
            composerImpl.S(-55151268)
            val hasChanged21 = composerImpl.h(vm)
            var obj23: Any? = composerImpl.I()
            if (hasChanged21 || obj23 === empty) {
                obj23 = SetServerSortCallback(vm)
                composerImpl.c0(obj23)
            }
            composerImpl.p(false)
            val onServerSortChange = obj23 as SetServerSortCallback
            vm = activity.viewModel
            composerImpl.S(-55148930)
            val hasChanged22 = composerImpl.h(vm)
            var obj24: Any? = composerImpl.I()
            if (hasChanged22 || obj24 === empty) {
                obj24 = SetServerFilterCallback(vm)
                composerImpl.c0(obj24)
            }
            composerImpl.p(false)
            val onServerFilterChange = obj24 as SetServerFilterCallback
            vm = activity.viewModel
            composerImpl.S(-55146659)
            val hasChanged23 = composerImpl.h(vm)
            var obj25: Any? = composerImpl.I()
            if (hasChanged23 || obj25 === empty) {
                obj25 = ToggleFavoriteCallback(vm)
                composerImpl.c0(obj25)
            }
            composerImpl.p(false)
            val onServerFavoriteToggle = obj25 as ToggleFavoriteCallback
            vm = activity.viewModel
            composerImpl.S(-55144293)
            val hasChanged24 = composerImpl.h(vm)
            var obj26: Any? = composerImpl.I()
            if (hasChanged24 || obj26 === empty) {
                obj26 = SelectServerOptionCallback(vm)
                composerImpl.c0(obj26)
            }
            composerImpl.p(false)
            val onSelectServerOption = obj26 as SelectServerOptionCallback
            vm = activity.viewModel
            composerImpl.S(-55142049)
            val hasChanged25 = composerImpl.h(vm)
            var obj27: Any? = composerImpl.I()
            if (hasChanged25 || obj27 === empty) {
                obj27 = SelectBestServerCallback(vm)
                composerImpl.c0(obj27)
            }
            composerImpl.p(false)
            val onSelectBestServer = obj27 as SelectBestServerCallback
            vm = activity.viewModel
            composerImpl.S(-55139909)
            val hasChanged26 = composerImpl.h(vm)
            var obj28: Any? = composerImpl.I()
            if (hasChanged26 || obj28 === empty) {
                obj28 = SetActiveTabCallback(vm)
                composerImpl.c0(obj28)
            }
            composerImpl.p(false)
            val onTabChange = obj28 as SetActiveTabCallback
            vm = activity.viewModel
            composerImpl.S(-55137728)
            val hasChanged27 = composerImpl.h(vm)
            var obj29: Any? = composerImpl.I()
            if (hasChanged27 || obj29 === empty) {
                obj29 = CheckForAppUpdateCallback(vm)
                composerImpl.c0(obj29)
            }
            composerImpl.p(false)
            val onCheckForUpdate = obj29 as CheckForAppUpdateCallback
            vm = activity.viewModel
            composerImpl.S(-55135365)
            val hasChanged28 = composerImpl.h(vm)
            var obj30: Any? = composerImpl.I()
            if (hasChanged28 || obj30 === empty) {
                obj30 = SetSmartAutoCallback(vm)
                composerImpl.c0(obj30)
            }
            composerImpl.p(false)
            val onSmartAutoChange = obj30 as SetSmartAutoCallback
            vm = activity.viewModel
            composerImpl.S(-55132662)
            val hasChanged29 = composerImpl.h(vm)
            var obj31: Any? = composerImpl.I()
            if (hasChanged29 || obj31 === empty) {
                obj31 = SetAutoConnectUntrustedWifiCallback(vm)
                composerImpl.c0(obj31)
            }
            composerImpl.p(false)
            val onAutoConnectUntrustedWifiChange = obj31 as SetAutoConnectUntrustedWifiCallback
            vm = activity.viewModel
            composerImpl.S(-55129501)
            val hasChanged30 = composerImpl.h(vm)
            var obj32: Any? = composerImpl.I()
            if (hasChanged30 || obj32 === empty) {
                obj32 = SetAutoConnectMobileCallback(vm)
                composerImpl.c0(obj32)
            }
            composerImpl.p(false)
            val onAutoConnectMobileChange = obj32 as SetAutoConnectMobileCallback
            vm = activity.viewModel
            composerImpl.S(-55126748)
            val hasChanged31 = composerImpl.h(vm)
            var obj33: Any? = composerImpl.I()
            if (hasChanged31 || obj33 === empty) {
                obj33 = SetBypassRussianSitesCallback(vm)
                composerImpl.c0(obj33)
            }
            composerImpl.p(false)
            val onBypassRussianSitesChange = obj33 as SetBypassRussianSitesCallback
            vm = activity.viewModel
            composerImpl.S(-55124419)
            val hasChanged32 = composerImpl.h(vm)
            var obj34: Any? = composerImpl.I()
            if (hasChanged32 || obj34 === empty) {
                obj34 = SetIpv6EnabledCallback(vm)
                composerImpl.c0(obj34)
            }
            composerImpl.p(false)
            val onIpv6Change = obj34 as SetIpv6EnabledCallback
            composerImpl.S(-55121937)
            // Kotlin's or on Booleans does not short-circuit, so both h(activity) and
            // f(showSplitTunnelingDialog) run on every pass; the lambda captures both objects.
            val hasChanged33 = composerImpl.h(activity) or composerImpl.f(showSplitTunnelingDialog)
            var obj35: Any? = composerImpl.I()
            if (hasChanged33 || obj35 === empty) {
                // Starts loading installed apps before the flag opens the dialog, which reads
                // installedApps and installedAppsLoading from uiState.
                obj35 = {
                    activity.viewModel.loadInstalledApps()
                    showSplitTunnelingDialog.value = true
                }
                composerImpl.c0(obj35)
            }
            val onShowSplitTunneling = obj35 as () -> Unit
            composerImpl.p(false)
            vm = activity.viewModel
            composerImpl.S(-55116199)
            val hasChanged34 = composerImpl.h(vm)
            var obj36: Any? = composerImpl.I()
            if (hasChanged34 || obj36 === empty) {
                obj36 = SetDnsModeCallback(vm)
                composerImpl.c0(obj36)
            }
            composerImpl.p(false)
            val onDnsModeChange = obj36 as SetDnsModeCallback
            vm = activity.viewModel
            composerImpl.S(-55114053)
            val hasChanged35 = composerImpl.h(vm)
            var obj37: Any? = composerImpl.I()
            if (hasChanged35 || obj37 === empty) {
                obj37 = SetCustomDnsCallback(vm)
                composerImpl.c0(obj37)
            }
            composerImpl.p(false)
            val onCustomDnsChange = obj37 as SetCustomDnsCallback
            vm = activity.viewModel
            composerImpl.S(-55112043)
            val hasChanged36 = composerImpl.h(vm)
            var obj38: Any? = composerImpl.I()
            if (hasChanged36 || obj38 === empty) {
                obj38 = SetMtuCallback(vm)
                composerImpl.c0(obj38)
            }
            composerImpl.p(false)
            val onMtuChange = obj38 as SetMtuCallback
            vm = activity.viewModel
            composerImpl.S(-55109757)
            val hasChanged37 = composerImpl.h(vm)
            var obj39: Any? = composerImpl.I()
            if (hasChanged37 || obj39 === empty) {
                obj39 = SetPreferredProtocolCallback(vm)
                composerImpl.c0(obj39)
            }
            composerImpl.p(false)
            val onPreferredProtocolChange = obj39 as SetPreferredProtocolCallback
            composerImpl.S(-55107106)
            val hasChanged38 = composerImpl.h(activity)
            var obj40: Any? = composerImpl.I()
            if (hasChanged38 || obj40 === empty) {
                // Keyed on h(activity) like onConnect, since RequestQuickSettingsTileCallback is
                // built from the activity.
                obj40 = RequestQuickSettingsTileCallback(activity)
                composerImpl.c0(obj40)
            }
            composerImpl.p(false)
            val onRequestQuickSettingsTile = obj40 as RequestQuickSettingsTileCallback
            vm = activity.viewModel
            composerImpl.S(-55104837)
            val hasChanged39 = composerImpl.h(vm)
            var obj41: Any? = composerImpl.I()
            if (hasChanged39 || obj41 === empty) {
                // Keyed on the view model and kept apart from the banner dismissal below.
                obj41 = ClearMessageCallback(vm)
                composerImpl.c0(obj41)
            }
            composerImpl.p(false)
            val onDismissMessage = obj41 as ClearMessageCallback
            composerImpl.S(-55102400)
            val hasChanged40 = composerImpl.h(activity)
            var obj42: Any? = composerImpl.I()
            if (hasChanged40 || obj42 === empty) {
                // Clears only activity.permissionMessage; view-model messages go through
                // onDismissMessage.
                obj42 = { activity.permissionMessage = null }
                composerImpl.c0(obj42)
            }
            val onDismissPermissionMessage = obj42 as () -> Unit
            composerImpl.p(false)
            // Every argument is positional, ending with composerImpl and ten zeros, so any added
            // parameter must go in its matching slot.
            HomeScreen(
                localLibrary, corePreference, effectiveCore, onSelectLocalProfile, onImportLocalProfile,
                onDeleteLocalProfile, onCoreChange, onOpenIxdaRix, profile, devices,
                deviceLimit, devicesError, countries, selectedServerKey, loading, pinging, status, vpnErrorMessage,
                info, error,
                updateVersion, onDownloadUpdate, onConnect, onDisconnect, onSelectServer,
                onReloadServers, onRefresh, onReloadDevices, onRemoveDevice, onLogout,
                connectionStats, updateUi, settingsUi,
                selectedKey, recommendedServerKey, serverQuery, serverSort, serverFilter, favoriteServerIds,
                recentServerIds,
                activeTab, permissionMessage, onServerQueryChange, onServerSortChange, onServerFilterChange,
                onServerFavoriteToggle, onSelectServerOption, onSelectBestServer, onTabChange,
                onCheckForUpdate, onSmartAutoChange, onAutoConnectUntrustedWifiChange, onAutoConnectMobileChange,
                onBypassRussianSitesChange, onIpv6Change, onShowSplitTunneling, onDnsModeChange,
                onCustomDnsChange, onMtuChange, onPreferredProtocolChange, onRequestQuickSettingsTile, onDismissMessage,
                onDismissPermissionMessage, composerImpl, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            )
            // Composed after HomeScreen and only while the flag is true; once it is false the
            // dialog leaves composition.
            if (showSplitTunnelingDialog.value) {
                val installedApps = uiState.value.installedApps
                val excludedPackages = uiState.value.settings.excludedPackages
                val installedAppsLoading = uiState.value.installedAppsLoading
                composerImpl.S(-55089758)
                // onDismiss depends only on the flag object, the one thing it touches.
                val hasChanged41 = composerImpl.f(showSplitTunnelingDialog)
                var obj43: Any? = composerImpl.I()
                if (hasChanged41 || obj43 === empty) {
                    obj43 = { showSplitTunnelingDialog.value = false }
                    composerImpl.c0(obj43)
                }
                val onDismiss = obj43 as () -> Unit
                composerImpl.p(false)
                composerImpl.S(-55087405)
                val hasChanged42 = composerImpl.h(activity) or composerImpl.f(showSplitTunnelingDialog)
                var obj44: Any? = composerImpl.I()
                if (hasChanged42 || obj44 === empty) {
                    // Saves first and closes second, so the dialog stays open if
                    // saveExcludedPackages throws; a Set carries each package at most once.
                    obj44 = { packages: Set<String> ->
                        activity.viewModel.saveExcludedPackages(packages)
                        showSplitTunnelingDialog.value = false
                    }
                    composerImpl.c0(obj44)
                }
                val onSave = obj44 as (Set<String>) -> Unit
                composerImpl.p(false)
                // Arguments are positional, ending with composerImpl and a single zero.
                SplitTunnelingDialog(
                    installedApps, excludedPackages, installedAppsLoading,
                    onDismiss, onSave, composerImpl, 0
                )
            }
            // Closes the home group opened by S(-1713124633), after the dialog block.
            composerImpl.p(false)
        } else {
            // Auth branch: it opens its own group with a key different from the home branch's.
            composerImpl.S(-1713921147)
            // Busy if either the auth request or an update download is running: authLoading false
            // with isBusy true still gives true.
            val loading = uiState.value.authLoading || uiState.value.updateDownload.isBusy
            val error = uiState.value.error
            // error wins; the download error is shown only when error is null.
            val msg = error ?: uiState.value.updateDownload.error
            val updateVersion = uiState.value.updateVersion
            var vm = activity.viewModel
            composerImpl.S(-55278500)
            val hasChanged = composerImpl.h(vm)
            var obj2: Any? = composerImpl.I()
            if (hasChanged || obj2 === empty) {
                // Same OpenAppUpdateCallback type as in the home branch, but built in its own
                // block under its own key.
                obj2 = OpenAppUpdateCallback(vm)
                composerImpl.c0(obj2)
            }
            composerImpl.p(false)
            val downloadAndInstallUpdate = obj2 as OpenAppUpdateCallback
            vm = activity.viewModel
            composerImpl.S(-55276588)
            val hasChanged2 = composerImpl.h(vm)
            var obj3: Any? = composerImpl.I()
            if (hasChanged2 || obj3 === empty) {
                // LoginCallback casts the view model to MainViewModel and forwards both strings to
                // login.
                obj3 = LoginCallback(vm)
                composerImpl.c0(obj3)
            }
            composerImpl.p(false)
            val onIxdaRixLogin = obj3 as LoginCallback
            vm = activity.viewModel
            composerImpl.S(-55274825)
            val hasChanged3 = composerImpl.h(vm)
            var obj4: Any? = composerImpl.I()
            if (hasChanged3 || obj4 === empty) {
                obj4 = RegisterCallback(vm)
                composerImpl.c0(obj4)
            }
            composerImpl.p(false)
            val onIxdaRixRegister = obj4 as RegisterCallback
            composerImpl.S(-55272891)
            val hasChanged4 = composerImpl.h(activity)
            var obj5: Any? = composerImpl.I()
            if (hasChanged4 || obj5 === empty) {
                // Keyed on the activity; the Boolean the auth screen passes is ignored, and every
                // toggle just calls clearMessage.
                obj5 = { _: Boolean -> activity.viewModel.clearMessage() }
                composerImpl.c0(obj5)
            }
            val clearMessageOnToggle = obj5 as (Boolean) -> Unit
            composerImpl.p(false)
            vm = activity.viewModel
            composerImpl.S(-55270398)
            val hasChanged5 = composerImpl.h(vm)
            var obj6: Any? = composerImpl.I()
            if (hasChanged5 || obj6 === empty) {
                // Passed to AuthScreen as onContinueWithoutAccount.
                obj6 = CloseIxdaRixAuthCallback(vm)
                composerImpl.c0(obj6)
            }
            composerImpl.p(false)
            val onContinueWithoutAccount = obj6 as CloseIxdaRixAuthCallback
            AuthScreen(
                loading, msg, updateVersion, downloadAndInstallUpdate, onIxdaRixLogin,
                onIxdaRixRegister, clearMessageOnToggle, onContinueWithoutAccount, composerImpl, 0, 0
            )
            // Closes the auth group, so each branch ends with exactly one p(false) for its opening
            // S.
            composerImpl.p(false)
        }
    }
}
