/*
 * Passes a string to the String overload of selectServer on the receiver cast to MainViewModel.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SelectServerCallback(receiver: Any) :
    (String) -> Unit by ((receiver as MainViewModel)::selectServer)
