package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.HomeTab
import com.ixdarix.lumenvpn.ui.MainViewModel

internal class MainActivityOnCreateClosure1x1x26x1(receiver: Any) :
    (HomeTab) -> Unit by ((receiver as MainViewModel)::setActiveTab)
