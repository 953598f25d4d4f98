/*
 * Forwards each no-argument call to refreshProfile on the receiver, which must be a MainViewModel.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class RefreshProfileCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::refreshProfile)
