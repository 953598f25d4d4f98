/*
 * Stateless singleton that returns null for any item, null included.
 */
package com.ixdarix.lumenvpn.ui

object HomeScreenHomeScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure33x4x1x10x9x8x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
