/*
 * Turns a list index into a key by applying key to that element of items; an out-of-range index
 * throws.
 */
package com.ixdarix.lumenvpn.ui

class HomeScreenHomeScreenInvokeLambdaLambdaInlinedItemsDefaultClosure33x4x1x16x15x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
