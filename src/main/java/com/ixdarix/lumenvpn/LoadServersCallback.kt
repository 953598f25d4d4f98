/*
 * A no-argument callback bound to the MainViewModel receiver's loadServers.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class LoadServersCallback(receiver: Any) :
    () -> Unit by ((receiver as MainViewModel)::loadServers)
