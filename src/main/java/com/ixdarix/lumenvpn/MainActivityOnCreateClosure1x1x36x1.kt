package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x36x1(receiver: Any) :
    (Int) -> Unit by ((receiver as MainViewModel)::setMtu)
