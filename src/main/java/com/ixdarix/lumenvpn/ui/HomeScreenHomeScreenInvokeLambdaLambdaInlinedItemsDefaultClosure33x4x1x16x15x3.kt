/*
 * Maps an index to whatever contentType returns for that element of items; an index outside the
 * list throws.
 */
package com.ixdarix.lumenvpn.ui

class HomeScreenHomeScreenInvokeLambdaLambdaInlinedItemsDefaultClosure33x4x1x16x15x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
