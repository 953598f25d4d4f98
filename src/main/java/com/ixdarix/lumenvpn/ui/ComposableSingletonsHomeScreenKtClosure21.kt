/*
 * Renders HomeScreen once with fixed sample data in the connected state, with tab 1 selected, no
 * selected profile, an empty profile list and every callback doing nothing.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.Composable
import com.ixdarix.lumenvpn.vpn.VpnStatus

internal object ComposableSingletonsHomeScreenKtClosure21 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // isConnected true and VpnStatus.CONNECTED are set together, and unlike the disconnected
        // variant every ConnectionStatsUi field is filled, including country, session duration and
        // traffic totals, alongside an app version of 1.1.0.
        HomeScreen(
            selectedProfile = null,
            profiles = emptyList(),
            selectedTab = 1,
            errorMessage = null,
            countries = previewCountries(),
            currentServerLabel = "NL · Reality gRPC",
            isLoading = false,
            isConnected = true,
            vpnStatus = VpnStatus.CONNECTED,
            subscriptionInfo = null,
            statusMessage = null,
            availableUpdate = null,
            appVersion = "1.1.0",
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
                externalIp = "203.0.113.10",
                country = "Нидерланды",
                downloadSpeed = "12.4 МБ/с",
                uploadSpeed = "1.2 МБ/с",
                duration = "01:24:18",
                downloadTotal = "1.8 ГБ",
                uploadTotal = "230 МБ",
            ),
        )
    }
}
