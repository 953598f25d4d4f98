/*
 * A no-argument callback bound to the MainViewModel receiver's deleteLocalProfile.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class DeleteLocalProfileCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::deleteLocalProfile)
