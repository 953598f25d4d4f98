/*
 * Content-type function that gives null for every item, whatever it holds.
 */
package com.ixdarix.lumenvpn.ui

object SplitTunnelingDialogSplitTunnelingDialogInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure3x9x8x7x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
