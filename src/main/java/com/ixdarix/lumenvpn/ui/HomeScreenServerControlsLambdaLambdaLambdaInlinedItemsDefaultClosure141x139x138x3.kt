/*
 * Maps a list index to a content type by applying contentType to items[index]. The result may be
 * null.
 */
package com.ixdarix.lumenvpn.ui

class HomeScreenServerControlsLambdaLambdaLambdaInlinedItemsDefaultClosure141x139x138x3<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
