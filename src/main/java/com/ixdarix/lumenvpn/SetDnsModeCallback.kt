/*
 * Forwards the chosen DnsMode to setDnsMode on the receiver, cast to MainViewModel at
 * construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.DnsMode
import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetDnsModeCallback(receiver: Any) :
    (DnsMode) -> Unit by ((receiver as MainViewModel)::setDnsMode)
