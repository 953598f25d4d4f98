/*
 * Forwards the entered text to setCustomDns on the receiver, cast to MainViewModel at
 * construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetCustomDnsCallback(receiver: Any) :
    (String) -> Unit by ((receiver as MainViewModel)::setCustomDns)
