/*
 * Lists VPN core choices; serialization writes the constant name, never the label.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.Serializable

@Serializable
enum class VpnCoreKind(val label: String) {
    AUTO("Авто"),
    XRAY("Xray"),
    MIHOMO("Mihomo"),
    SING_BOX("sing-box"),
    AMNEZIA_WG("AmneziaWG 3.1"),
}
