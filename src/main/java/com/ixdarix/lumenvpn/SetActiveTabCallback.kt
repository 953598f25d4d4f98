/*
 * Passes each HomeTab it receives to setActiveTab on the receiver cast to MainViewModel.
 */
package com.ixdarix.lumenvpn

import com.ixdarix.lumenvpn.ui.HomeTab
import com.ixdarix.lumenvpn.ui.MainViewModel

internal class SetActiveTabCallback(receiver: Any) :
    (HomeTab) -> Unit by ((receiver as MainViewModel)::setActiveTab)
