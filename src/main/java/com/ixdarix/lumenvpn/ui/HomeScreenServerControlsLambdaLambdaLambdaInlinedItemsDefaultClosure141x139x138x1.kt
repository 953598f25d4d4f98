package com.ixdarix.lumenvpn.ui

// Default content type for list items: none.
object HomeScreenServerControlsLambdaLambdaLambdaInlinedItemsDefaultClosure141x139x138x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
