package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x2x1(receiver: Any) :
    (String, String) -> Unit by ((receiver as MainViewModel)::login)
