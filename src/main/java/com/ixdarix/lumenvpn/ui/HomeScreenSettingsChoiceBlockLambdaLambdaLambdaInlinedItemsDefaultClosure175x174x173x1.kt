/*
 * Maps every item, null included, to null.
 */
package com.ixdarix.lumenvpn.ui

object HomeScreenSettingsChoiceBlockLambdaLambdaLambdaInlinedItemsDefaultClosure175x174x173x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
