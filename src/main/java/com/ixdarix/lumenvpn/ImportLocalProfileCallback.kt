/*
 * A two-string callback bound to the MainViewModel receiver's importLocalProfile.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.MainViewModel

internal class ImportLocalProfileCallback(receiver: Any) :
    (String, String) -> Unit by ((receiver as MainViewModel)::importLocalProfile)
