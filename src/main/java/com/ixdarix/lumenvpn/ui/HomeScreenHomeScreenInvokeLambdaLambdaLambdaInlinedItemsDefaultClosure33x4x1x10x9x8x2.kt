/*
 * Produces a key for an index by applying key to items at that index; an out-of-range index throws
 * from the list lookup.
 */
package com.ixdarix.lumenvpn.ui

class HomeScreenHomeScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure33x4x1x10x9x8x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
