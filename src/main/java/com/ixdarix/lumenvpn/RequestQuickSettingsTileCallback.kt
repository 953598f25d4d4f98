/*
 * Forwards each call to requestQuickSettingsTile on the receiver, which must be a MainActivity,
 * not the view model.
 */
package com.ixdarix.lumenvpn

internal class RequestQuickSettingsTileCallback(receiver: Any) :
    () -> Unit by ((receiver as MainActivity)::requestQuickSettingsTile)
