/*
 * Calls selectBestServer on the receiver, cast to MainViewModel when the callback is built.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SelectBestServerCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::selectBestServer)
