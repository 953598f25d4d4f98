/*
 * Chooses among three LazyColumn layouts for the home content and fills them with further closure
 * objects built from its own constructor values. The profile tab takes precedence over width; on
 * the VPN tab, a width of at least WIDE_LAYOUT_MIN_WIDTH splits status and servers into two
 * weighted columns, and anything narrower stacks them. Nullable callbacks and states are asserted
 * with !! only in the branch that uses them, so a null one throws only when that branch is
 * composed. Server rows share one card closure per composition and are keyed through ServerKey.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.UserDevice
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.vpn.VpnStatus

/**
 * The home screen's content inside its BoxWithConstraints: the profile tab, or the VPN tab in two
 * panes (status, servers) when wide and in one column otherwise. HomeScreen passes every value.
 */
internal class HomeScreenHomeScreenClosure33x4x1(
    private val currentTab: HomeTab,
    private val errorMessage: String?,
    private val onDismissMessage: (() -> Unit)?,
    private val onDismissActivityMessage: (() -> Unit)?,
    private val profile: UserProfile?,
    private val devices: List<UserDevice>,
    private val resolvedDeviceLimit: Int,
    private val devicesError: String?,
    private val isLoading: Boolean,
    private val effectiveUpdate: AppUpdateUi?,
    private val isPremium: Boolean,
    private val onRefresh: (() -> Unit)?,
    private val onReloadDevices: (() -> Unit)?,
    private val onRemoveDevice: ((String) -> Unit)?,
    private val onDownloadUpdate: (() -> Unit)?,
    private val onCheckForUpdate: (() -> Unit)?,
    private val showVpnSettings: MutableState<Boolean>?,
    private val vpnSettings: VpnSettingsUi?,
    private val showPremiumDialog: MutableState<Boolean>?,
    private val onLogout: (() -> Unit)?,
    private val vpnStatus: VpnStatus?,
    private val vpnError: String?,
    private val isConnected: Boolean,
    private val isConnecting: Boolean,
    private val selectedServer: ServerOption?,
    private val connectionStats: ConnectionStatsUi?,
    private val onConnect: (() -> Unit)?,
    private val onDisconnect: (() -> Unit)?,
    private val currentQuery: String?,
    private val currentSort: ServerSortOption?,
    private val currentFilter: ServerListFilter?,
    private val isPinging: Boolean,
    private val visibleServers: List<ServerOption>,
    private val allServers: List<ServerOption>,
    private val calculatedBest: ServerOption?,
    private val serverQuery: String?,
    private val localQuery: MutableState<String>?,
    private val onServerQueryChange: ((String) -> Unit)?,
    private val serverSort: ServerSortOption?,
    private val localSort: MutableState<ServerSortOption>?,
    private val onServerSortChange: ((ServerSortOption) -> Unit)?,
    private val serverFilter: ServerListFilter?,
    private val localFilter: MutableState<ServerListFilter>?,
    private val onServerFilterChange: ((ServerListFilter) -> Unit)?,
    private val onReloadServers: (() -> Unit)?,
    private val onSelectBestServer: (() -> Unit)?,
    private val selectedServerKey: String?,
    private val selectedServerTag: String?,
    private val recommendedKey: String?,
    private val favorites: Set<String>,
    private val recentServerKeys: List<String>,
    private val onSelectServerOption: ((ServerOption) -> Unit)?,
    private val onSelectServer: ((String) -> Unit)?,
    private val favoriteServerKeys: Set<String>,
    private val onToggleFavorite: ((ServerOption) -> Unit)?,
    private val dismissedError: MutableState<String?>?,
    private val localRecent: MutableState<List<String>>?,
    private val localFavorites: MutableState<Set<String>>?,
) : @Composable (BoxWithConstraintsScope) -> Unit {

    // The branch is chosen afresh on every call from the current tab and scope.maxWidth; e.g.
    // 900dp on the VPN tab gives two columns and 600dp gives one.
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // 16dp padding and 12dp spacing are shared by all three layouts and by both wide columns.
        val padding = PaddingValues(16.dp)
        val spacing = Arrangement.spacedBy(12.dp)
        when {
            currentTab == HomeTab.PROFILE -> LazyColumn(
                Modifier.fillMaxSize(), contentPadding = padding, verticalArrangement = spacing,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The message card comes first, and only when there is a message; its three
                // dismiss values are asserted here, so they may be null while errorMessage is
                // null.
                if (errorMessage != null) item { HomeScreenHomeScreenClosure33x4x1x1x1x1(errorMessage, onDismissMessage!!, onDismissActivityMessage!!, dismissedError!!)(this) }
                item {
                    // All profile data sits in one item, so it is laid out as a whole rather than
                    // row by row.
                    HomeScreenHomeScreenClosure33x4x1x1x1x2(
                        profile, devices, resolvedDeviceLimit, devicesError, isLoading, effectiveUpdate!!, isPremium,
                        onRefresh!!, onReloadDevices!!, onRemoveDevice!!, onDownloadUpdate!!, onCheckForUpdate!!,
                        showVpnSettings!!, vpnSettings!!, showPremiumDialog!!, onLogout!!,
                    )(this)
                }
            }
            // Two equal columns via weight(1f): status and message on the left, controls and
            // server rows on the right, each scrolling on its own.
            scope.maxWidth >= WIDE_LAYOUT_MIN_WIDTH -> Row(Modifier.fillMaxSize(), horizontalArrangement = spacing) {
                LazyColumn(Modifier.weight(1f), contentPadding = padding, verticalArrangement = spacing) {
                    // Only the left column shows the message card.
                    if (errorMessage != null) item { HomeScreenHomeScreenClosure33x4x1x2x1x1x1(errorMessage, onDismissMessage!!, onDismissActivityMessage!!, dismissedError!!)(this) }
                    item {
                        HomeScreenHomeScreenClosure33x4x1x2x1x1x2(
                            vpnStatus!!, vpnError, isConnected, isConnecting, selectedServer, connectionStats!!, onConnect!!, onDisconnect!!,
                        )(this)
                    }
                }
                LazyColumn(Modifier.weight(1f), contentPadding = padding, verticalArrangement = spacing) {
                    item {
                        // onSelectBestServer is passed without !!, so the controls accept it being
                        // null; calculatedBest may be null too.
                        HomeScreenHomeScreenClosure33x4x1x2x2x1x1(
                            currentQuery!!, currentSort!!, currentFilter!!, isPinging, visibleServers, allServers, calculatedBest,
                            serverQuery!!, localQuery!!, onServerQueryChange!!, serverSort!!, localSort!!, onServerSortChange!!,
                            serverFilter!!, localFilter!!, onServerFilterChange!!, onReloadServers!!, onSelectBestServer,
                            recentServerKeys, onSelectServerOption!!, onSelectServer!!, localRecent!!,
                        )(this)
                    }
                    // With nothing visible, one card built from the current filter and query
                    // replaces the rows.
                    if (visibleServers.isEmpty()) {
                        item { HomeScreenHomeScreenClosure33x4x1x2x2x1x2(currentFilter!!, currentQuery!!)(this) }
                    } else {
                        // Built once per composition and called per index; favorites and
                        // recentServerKeys are the local mirror values, while favoriteServerKeys
                        // is the view model's set, and the mirror states themselves are passed as
                        // well.
                        val card = HomeScreenHomeScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure33x4x1x10x9x8x4(
                            visibleServers, selectedServerKey, selectedServerTag, recommendedKey, favorites, isPinging,
                            recentServerKeys, onSelectServerOption!!, onSelectServer!!, favoriteServerKeys, onToggleFavorite!!,
                            localRecent!!, localFavorites!!,
                        )
                        // Rows are keyed by serverUiKey through ServerKey, so a row's state
                        // follows its server when sorting or filtering reorders the list;
                        // LazyColumn requires these keys to be unique among the visible servers.
                        // The third argument fills the contentType slot.
                        items(
                            visibleServers.size,
                            ItemKeyLambda(ServerKey, visibleServers),
                            HomeScreenHomeScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure33x4x1x10x9x8x3(
                                HomeScreenHomeScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure33x4x1x10x9x8x1, visibleServers,
                            ),
                        ) { index -> card(this, index) }
                    }
                }
            }
            else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = padding, verticalArrangement = spacing) {
                // The narrow layout stacks the wide one's pieces in a single column: message,
                // status, controls, then rows, all scrolling together.
                if (errorMessage != null) item { HomeScreenHomeScreenClosure33x4x1x3x1x1(errorMessage, onDismissMessage!!, onDismissActivityMessage!!, dismissedError!!)(this) }
                item {
                    HomeScreenHomeScreenClosure33x4x1x3x1x2(
                        vpnStatus!!, vpnError, isConnected, isConnecting, selectedServer, connectionStats!!, onConnect!!, onDisconnect!!,
                    )(this)
                }
                // The controls follow the status card in the same column, so they scroll away
                // together.
                item {
                    HomeScreenHomeScreenClosure33x4x1x3x1x3(
                        currentQuery!!, currentSort!!, currentFilter!!, isPinging, visibleServers, allServers, calculatedBest,
                        serverQuery!!, localQuery!!, onServerQueryChange!!, serverSort!!, localSort!!, onServerSortChange!!,
                        serverFilter!!, localFilter!!, onServerFilterChange!!, onReloadServers!!, onSelectBestServer,
                        recentServerKeys, onSelectServerOption!!, onSelectServer!!, localRecent!!,
                    )(this)
                }
                if (visibleServers.isEmpty()) {
                    item { HomeScreenHomeScreenClosure33x4x1x3x1x4(currentFilter!!, currentQuery!!)(this) }
                } else {
                    // A separate card class from the wide layout's, built with the same arguments.
                    val card = HomeScreenHomeScreenInvokeLambdaLambdaInlinedItemsDefaultClosure33x4x1x16x15x4(
                        visibleServers, selectedServerKey, selectedServerTag, recommendedKey, favorites, isPinging,
                        recentServerKeys, onSelectServerOption!!, onSelectServer!!, favoriteServerKeys, onToggleFavorite!!,
                        localRecent!!, localFavorites!!,
                    )
                    // Keyed the same way as the wide list.
                    items(
                        visibleServers.size,
                        ItemKeyLambda(ServerKey, visibleServers),
                        HomeScreenHomeScreenInvokeLambdaLambdaInlinedItemsDefaultClosure33x4x1x16x15x3(
                            HomeScreenHomeScreenInvokeLambdaLambdaInlinedItemsDefaultClosure33x4x1x16x15x1, visibleServers,
                        ),
                    ) { index -> card(this, index) }
                }
            }
        }
    }
}

/**
 * Casts its argument to ServerOption, so it must only be given ServerOption items.
 */
private val ServerKey: (Any?) -> Any = { serverUiKey(it as ServerOption) }

/**
 * Compared with >=, so exactly 840dp already gets the two-column layout and 839dp does not.
 */
private val WIDE_LAYOUT_MIN_WIDTH = 840.dp
