/*
 * A no-argument callback bound to the MainViewModel receiver's disconnectVpn.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class DisconnectVpnCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::disconnectVpn)
