/*
 * Forwards a PreferredVpnProtocol to setPreferredProtocol on the receiver; a receiver that is not
 * a MainViewModel fails already when the callback is built.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel
import com.ixdarix.lumenvpn.ui.PreferredVpnProtocol

internal class SetPreferredProtocolCallback(receiver: Any) :
    (PreferredVpnProtocol) -> Unit by (
        (receiver as MainViewModel)::setPreferredProtocol
        )
