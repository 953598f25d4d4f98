/*
 * A no-argument callback bound to the MainViewModel receiver's loadDevices.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class LoadDevicesCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::loadDevices)
