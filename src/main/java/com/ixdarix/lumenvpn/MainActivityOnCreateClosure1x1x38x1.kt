package com.ixdarix.lumenvpn

internal class MainActivityOnCreateClosure1x1x38x1(receiver: Any) :
    () -> Unit by ((receiver as MainActivity)::requestQuickSettingsTile)
