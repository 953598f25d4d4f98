package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel
import com.ixdarix.lumenvpn.ui.PreferredVpnProtocol

internal class MainActivityOnCreateClosure1x1x37x1(receiver: Any) :
    (PreferredVpnProtocol) -> Unit by (
        (receiver as MainViewModel)::setPreferredProtocol
        )
