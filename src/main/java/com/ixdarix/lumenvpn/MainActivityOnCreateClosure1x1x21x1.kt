package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel
import com.ixdarix.lumenvpn.ui.ServerSortOption

internal class MainActivityOnCreateClosure1x1x21x1(receiver: Any) :
    (ServerSortOption) -> Unit by ((receiver as MainViewModel)::setServerSort)
