package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x24x1(receiver: Any) :
    (ServerOption) -> Unit by ((receiver as MainViewModel)::selectServer)
