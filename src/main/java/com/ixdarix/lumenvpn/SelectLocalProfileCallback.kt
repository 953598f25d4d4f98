/*
 * Passes a nullable string straight to selectLocalProfile on the receiver cast to MainViewModel.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SelectLocalProfileCallback(receiver: Any) :
    (String?) -> Unit by ((receiver as MainViewModel)::selectLocalProfile)
