/*
 * Forwards a Boolean to setIpv6Enabled on the receiver, cast to MainViewModel at construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetIpv6EnabledCallback(receiver: Any) :
    (Boolean) -> Unit by ((receiver as MainViewModel)::setIpv6Enabled)
