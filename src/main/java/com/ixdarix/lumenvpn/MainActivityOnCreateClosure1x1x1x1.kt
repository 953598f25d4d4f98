package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x1x1(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::openAppUpdate)
