/*
 * One snapshot of connection figures; defaults give zero rates and byte counts, an empty label and
 * null time and location.
 */
package com.ixdarix.lumenvpn.vpn

data class VpnStats(
    val downBps: Double = 0.0,
    val upBps: Double = 0.0,
    val rxBytes: Long = 0,
    val txBytes: Long = 0,
    val connectedAtEpochMs: Long? = null,
    val serverLabel: String = "",
    val publicIp: String? = null,
    val country: String? = null,
    val countryCode: String? = null,
)
