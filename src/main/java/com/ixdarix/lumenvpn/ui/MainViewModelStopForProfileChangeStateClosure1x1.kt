/*
 * Predicate that is true for a DISCONNECTED or ERROR status, treating both as a stopped VPN.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.vpn.VpnStatus

internal class MainViewModelStopForProfileChangeStateClosure1x1 : suspend (VpnStatus) -> Boolean {
    override suspend fun invoke(status: VpnStatus): Boolean =
        status == VpnStatus.DISCONNECTED || status == VpnStatus.ERROR
}
