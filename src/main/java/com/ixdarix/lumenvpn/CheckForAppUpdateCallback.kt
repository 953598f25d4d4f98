/*
 * A no-argument callback bound to the MainViewModel receiver's checkForAppUpdate.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class CheckForAppUpdateCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::checkForAppUpdate)
