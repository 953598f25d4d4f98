package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x9x1(receiver: Any) :
    (VpnCoreKind) -> Unit by ((receiver as MainViewModel)::setCore)
