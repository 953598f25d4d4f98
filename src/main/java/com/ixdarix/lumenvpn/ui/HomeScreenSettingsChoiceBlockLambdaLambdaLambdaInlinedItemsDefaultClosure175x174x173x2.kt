/*
 * Turns a list index into the key that key gives for the item at that index, and throws when the
 * index is outside items.
 */
package com.ixdarix.lumenvpn.ui

class HomeScreenSettingsChoiceBlockLambdaLambdaLambdaInlinedItemsDefaultClosure175x174x173x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
