/*
 * Binds the ServerOption overload of selectServer, not the String one SelectServerCallback uses,
 * on the receiver cast to MainViewModel.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SelectServerOptionCallback(receiver: Any) :
    (ServerOption) -> Unit by ((receiver as MainViewModel)::selectServer)
