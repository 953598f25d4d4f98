/*
 * Wraps a MainViewModel, cast from Any, as a no-argument callback forwarding to logout.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class LogoutCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::logout)
