package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel
import com.ixdarix.lumenvpn.ui.ServerListFilter

internal class MainActivityOnCreateClosure1x1x22x1(receiver: Any) :
    (ServerListFilter) -> Unit by ((receiver as MainViewModel)::setServerFilter)
