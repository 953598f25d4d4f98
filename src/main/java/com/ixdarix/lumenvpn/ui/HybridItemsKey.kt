/*
 * Maps a list index to a key by applying key to the item at that index.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.VpnCoreKind

class HybridItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<VpnCoreKind>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
