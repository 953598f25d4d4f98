/*
 * Forwards a Boolean to setBypassRussianSites on the receiver, cast to MainViewModel at
 * construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetBypassRussianSitesCallback(receiver: Any) :
    (Boolean) -> Unit by ((receiver as MainViewModel)::setBypassRussianSites)
