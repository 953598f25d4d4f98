/*
 * Forwards a Boolean to setSmartAuto on the receiver, cast to MainViewModel at construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetSmartAutoCallback(receiver: Any) :
    (Boolean) -> Unit by ((receiver as MainViewModel)::setSmartAuto)
