/*
 * Forwards a Boolean to setAutoConnectMobile on the receiver, cast to MainViewModel at
 * construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetAutoConnectMobileCallback(receiver: Any) :
    (Boolean) -> Unit by ((receiver as MainViewModel)::setAutoConnectMobile)
