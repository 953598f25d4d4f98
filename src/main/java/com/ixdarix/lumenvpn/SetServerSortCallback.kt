/*
 * Forwards the chosen ServerSortOption to setServerSort on the receiver, cast to MainViewModel at
 * construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel
import com.ixdarix.lumenvpn.ui.ServerSortOption

internal class SetServerSortCallback(receiver: Any) :
    (ServerSortOption) -> Unit by ((receiver as MainViewModel)::setServerSort)
