/*
 * Forwards a Boolean to setAutoConnectUntrustedWifi on the receiver, cast to MainViewModel at
 * construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetAutoConnectUntrustedWifiCallback(receiver: Any) :
    (Boolean) -> Unit by ((receiver as MainViewModel)::setAutoConnectUntrustedWifi)
