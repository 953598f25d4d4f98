/*
 * A no-argument callback bound to the MainViewModel receiver's clearMessage.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class ClearMessageCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::clearMessage)
