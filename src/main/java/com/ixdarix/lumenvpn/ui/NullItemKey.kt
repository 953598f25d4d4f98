/*
 * Key or content-type function that returns null for every item.
 */
package com.ixdarix.lumenvpn.ui

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
