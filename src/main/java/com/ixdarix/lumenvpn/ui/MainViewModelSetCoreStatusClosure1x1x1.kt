/*
 * Suspends until the VPN status flow first emits CONNECTED or ERROR, then returns that status so
 * the caller can wait for a connect attempt to settle.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.vpn.VpnStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class MainViewModelSetCoreStatusClosure1x1x1(
    private val viewModel: MainViewModel,
) : suspend (CoroutineScope) -> VpnStatus {
    override suspend fun invoke(scope: CoroutineScope): VpnStatus = viewModel.vpn.status.first {
        it == VpnStatus.CONNECTED || it == VpnStatus.ERROR
    }
}
