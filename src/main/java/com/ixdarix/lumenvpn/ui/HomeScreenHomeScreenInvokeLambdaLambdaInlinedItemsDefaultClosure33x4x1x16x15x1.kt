/*
 * Stateless singleton that returns null for every item, including null.
 */
package com.ixdarix.lumenvpn.ui

object HomeScreenHomeScreenInvokeLambdaLambdaInlinedItemsDefaultClosure33x4x1x16x15x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
