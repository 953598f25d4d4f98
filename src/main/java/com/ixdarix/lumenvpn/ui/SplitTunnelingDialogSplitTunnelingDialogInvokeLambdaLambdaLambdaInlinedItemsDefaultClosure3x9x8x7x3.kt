/*
 * Maps a list index to a content type by passing items[index] to contentType.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.InstalledApp

class SplitTunnelingDialogSplitTunnelingDialogInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure3x9x8x7x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<InstalledApp>,
) : (Int) -> Any? {
    /**
     * The item is looked up again on every call.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
