/*
 * Wraps a MainViewModel, cast from Any, as a (String, String) callback forwarding to login.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class LoginCallback(receiver: Any) :
    (String, String) -> Unit by ((receiver as MainViewModel)::login)
