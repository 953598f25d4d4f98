package com.ixdarix.lumenvpn

internal class MainActivityOnCreateClosure1x1x12x1(receiver: Any) :
    () -> Unit by ((receiver as MainActivity)::connectVpn)
