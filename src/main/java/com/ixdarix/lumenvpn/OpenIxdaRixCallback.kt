/*
 * Casts the receiver to MainViewModel once and forwards each invocation to openIxdaRix.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class OpenIxdaRixCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::openIxdaRix)
