package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x32x1(receiver: Any) :
    (Boolean) -> Unit by ((receiver as MainViewModel)::setIpv6Enabled)
