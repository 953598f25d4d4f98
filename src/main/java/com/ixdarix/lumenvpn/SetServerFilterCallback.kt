/*
 * Forwards the chosen ServerListFilter to setServerFilter on the receiver, cast to MainViewModel
 * at construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel
import com.ixdarix.lumenvpn.ui.ServerListFilter

internal class SetServerFilterCallback(receiver: Any) :
    (ServerListFilter) -> Unit by ((receiver as MainViewModel)::setServerFilter)
