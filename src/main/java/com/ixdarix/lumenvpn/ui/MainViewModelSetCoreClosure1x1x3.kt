/*
 * Validates the hybrid Android binary for the effective core and, in the callback, builds the
 * hybrid core config for the requested core. The config comes from a UI state snapshot's
 * subscription body, selected server key and bypass setting. A missing local format defaults to
 * XRAY_SUBSCRIPTION.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.HybridCoreConfig
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.vpn.HybridAndroidBinary
import kotlinx.coroutines.CoroutineScope

internal class MainViewModelSetCoreClosure1x1x3(
    private val viewModel: MainViewModel,
    private val effectiveCore: VpnCoreKind,
    private val snapshot: MainUiState,
    private val localFormat: LocalProfileFormat?,
    private val requested: VpnCoreKind,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The snapshot's subscriptionBody must already be set, or the !! below throws.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The binary is checked for the effective core, the config is built for the requested one.
        HybridAndroidBinary.validate(viewModel.app, effectiveCore) { binary ->
            HybridCoreConfig.build(
                snapshot.subscriptionBody!!,
                snapshot.selectedServerKey,
                localFormat ?: LocalProfileFormat.XRAY_SUBSCRIPTION,
                requested,
                snapshot.settings.bypassRussianSites,
                binary,
            )
        }
    }
}
