/*
 * Passes its one string argument to removeDevice on the receiver cast to MainViewModel.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class RemoveDeviceCallback(receiver: Any) :
    (String) -> Unit by ((receiver as MainViewModel)::removeDevice)
