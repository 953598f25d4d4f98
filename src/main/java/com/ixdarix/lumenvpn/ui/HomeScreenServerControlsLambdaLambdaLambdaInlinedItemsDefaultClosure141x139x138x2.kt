/*
 * Maps a list index to a row key by applying key to items[index], so rows are keyed by item rather
 * than by position.
 */
package com.ixdarix.lumenvpn.ui

class HomeScreenServerControlsLambdaLambdaLambdaInlinedItemsDefaultClosure141x139x138x2<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
