/*
 * Forwards the query text to setServerQuery on the receiver, cast to MainViewModel at
 * construction.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetServerQueryCallback(receiver: Any) :
    (String) -> Unit by ((receiver as MainViewModel)::setServerQuery)
