package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x23x1(receiver: Any) :
    (ServerOption) -> Unit by ((receiver as MainViewModel)::toggleFavorite)
