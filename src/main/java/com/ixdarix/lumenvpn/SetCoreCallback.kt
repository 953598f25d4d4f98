/*
 * Forwards the chosen VpnCoreKind to setCore on the receiver, cast to MainViewModel at
 * construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetCoreCallback(receiver: Any) :
    (VpnCoreKind) -> Unit by ((receiver as MainViewModel)::setCore)
