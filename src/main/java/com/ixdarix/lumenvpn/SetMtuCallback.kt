/*
 * Forwards an Int to setMtu on the receiver, cast to MainViewModel at construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetMtuCallback(receiver: Any) :
    (Int) -> Unit by ((receiver as MainViewModel)::setMtu)
