/*
 * Builds the top-level composable: it collects the session token and the view-model state, works
 * out which VPN core applies to the selected profile, and wraps a MainActivityScreen in the theme
 * tinted for that core. Each pass resolves the core again and creates a new MainActivityScreen.
 */
package com.ixdarix.lumenvpn

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import com.ixdarix.lumenvpn.data.HybridCoreConfig
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme

internal class MainActivityContent(
    private val app: LumenVpnApp,
    private val activity: MainActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // With initial = null the first frames see no token, so until the flow emits, the screen
        // shows the auth screen whenever showIxdaRixAuth is true.
        val tokenState = app.sessionStore.tokenFlow.collectAsState(initial = null)
        val uiStateHolder = activity.viewModel.uiState.collectAsState()
        val uiState by uiStateHolder
        // When no profile has the selected id, selectedProfile is null and the format below falls
        // back to XRAY_SUBSCRIPTION.
        val selectedProfile = uiState.localLibrary.profiles.firstOrNull {
            it.id == uiState.localLibrary.selectedId
        }
        // Any failure while resolving the core falls back to Xray.
        val resolvedCore = runCatching {
            HybridCoreConfig.resolve(
                selectedProfile?.format ?: LocalProfileFormat.XRAY_SUBSCRIPTION,
                uiState.corePreference,
                uiState.subscriptionBody,
                uiState.selectedServerKey
            )
        }.getOrDefault(VpnCoreKind.XRAY)
        LumenVpnTheme(
            currentCore = resolvedCore,
            coreAccent = true,
        ) {
            // The lowered content runs with the current composer.
            MainActivityScreen(activity, resolvedCore, tokenState, uiStateHolder)(currentComposer, 0)
        }
    }
}
