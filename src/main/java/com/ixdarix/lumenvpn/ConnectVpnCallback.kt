/*
 * A no-argument callback bound to the MainActivity receiver's connectVpn.
 */
package com.ixdarix.lumenvpn

internal class ConnectVpnCallback(receiver: Any) :
    () -> Unit by ((receiver as MainActivity)::connectVpn)
