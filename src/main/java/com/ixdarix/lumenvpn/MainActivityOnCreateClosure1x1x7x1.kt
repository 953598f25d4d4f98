package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x7x1(receiver: Any) :
    (String, String) -> Unit by ((receiver as MainViewModel)::importLocalProfile)
