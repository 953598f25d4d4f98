package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.DnsMode
import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x34x1(receiver: Any) :
    (DnsMode) -> Unit by ((receiver as MainViewModel)::setDnsMode)
