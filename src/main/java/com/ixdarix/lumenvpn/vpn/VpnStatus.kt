/*
 * The states held by the controller's status, each of which the tile maps to its own subtitle.
 */
package com.ixdarix.lumenvpn.vpn

enum class VpnStatus {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    ERROR,
}
