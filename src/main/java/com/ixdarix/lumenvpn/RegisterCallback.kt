/*
 * Forwards both string arguments, in order, to register on the receiver cast to MainViewModel.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class RegisterCallback(receiver: Any) :
    (String, String) -> Unit by ((receiver as MainViewModel)::register)
