/*
 * Renders HomeScreen once with fixed sample data in the disconnected state: no selected profile,
 * an empty profile list, tab 1 selected, no error, status or update, and every callback doing
 * nothing.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.Composable
import com.ixdarix.lumenvpn.vpn.VpnStatus

internal object ComposableSingletonsHomeScreenKtClosure20 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // isConnected false and VpnStatus.DISCONNECTED are set together so the two never disagree,
        // and ConnectionStatsUi gets only IP and speeds, so its other fields keep their
        // constructor defaults.
        HomeScreen(
            selectedProfile = null,
            profiles = emptyList(),
            selectedTab = 1,
            errorMessage = null,
            countries = previewCountries(),
            currentServerLabel = "FI · Reality TCP",
            isLoading = false,
            isConnected = false,
            vpnStatus = VpnStatus.DISCONNECTED,
            subscriptionInfo = null,
            statusMessage = null,
            availableUpdate = null,
            appVersion = null,
            onSettingsClick = {},
            onMenuClick = {},
            onOpenProfiles = {},
            onSearchQueryChange = {},
            onClearSearch = {},
            onSelectCountry = {},
            onSelectProfileRegion = {},
            onSelectTransport = {},
            onAddProfile = {},
            connectionStats = ConnectionStatsUi(
                externalIp = "—",
                downloadSpeed = "0 Б/с",
                uploadSpeed = "0 Б/с",
            ),
        )
    }
}
