/*
 * A no-argument callback bound to the MainViewModel receiver's closeIxdaRixAuth.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class CloseIxdaRixAuthCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::closeIxdaRixAuth)
