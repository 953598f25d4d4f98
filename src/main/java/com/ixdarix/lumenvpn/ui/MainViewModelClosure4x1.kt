/*
 * Reacts to VPN status emissions only when the status is ERROR, by asking the view model to
 * schedule a failover.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.vpn.VpnStatus
import kotlinx.coroutines.flow.FlowCollector

internal class MainViewModelClosure4x1(private val model: MainViewModel) : FlowCollector<VpnStatus> {
    override suspend fun emit(status: VpnStatus) {
        if (status == VpnStatus.ERROR) model.scheduleFailover()
    }
}
