package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x20x1(receiver: Any) :
    (String) -> Unit by ((receiver as MainViewModel)::setServerQuery)
