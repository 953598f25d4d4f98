/*
 * Maps a list index to a content type by applying contentType to the VpnCoreKind at that index.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.VpnCoreKind

class HybridItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<VpnCoreKind>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
