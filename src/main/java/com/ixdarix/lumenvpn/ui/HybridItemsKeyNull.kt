/*
 * Returns null for any argument, so every item maps to null.
 */
package com.ixdarix.lumenvpn.ui

object HybridItemsKeyNull : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
