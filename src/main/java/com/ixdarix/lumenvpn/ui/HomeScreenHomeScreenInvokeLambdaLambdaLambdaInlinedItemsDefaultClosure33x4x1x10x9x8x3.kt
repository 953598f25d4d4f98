/*
 * Gives the content type for an index by applying contentType to that element of items; an
 * out-of-range index throws.
 */
package com.ixdarix.lumenvpn.ui

class HomeScreenHomeScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure33x4x1x10x9x8x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
