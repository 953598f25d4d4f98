/*
 * Turns a list index into the content type that contentType gives for the item at that index, and
 * throws when the index is outside items.
 */
package com.ixdarix.lumenvpn.ui

class HomeScreenSettingsChoiceBlockLambdaLambdaLambdaInlinedItemsDefaultClosure175x174x173x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
