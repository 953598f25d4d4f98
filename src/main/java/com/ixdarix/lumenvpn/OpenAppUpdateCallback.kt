/*
 * Wraps the receiver, cast to MainViewModel on construction, as a call to openAppUpdate.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class OpenAppUpdateCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::openAppUpdate)
