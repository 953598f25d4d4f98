// Helpers the lowered files call in place of repeated composer sequences.
@file:Suppress("ClassName", "FunctionName")

package A

import androidx.compose.runtime.Composer

object k_2 {
    /** Stores [hash] and applies it to the current node through [setter] (the Layout key-hash step). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun q(hash: Int, composer: Composer, value: Int, setter: Function2<*, *, Unit>) {
        composer.updateRememberedValue(hash)
        composer.apply(value, setter as Function2<Any?, Int, Unit>)
    }

    /** Ends the current group ([isNode] as in ComposerImpl.end), starts group [key], reads its slot. */
    @JvmStatic fun f(composer: Composer, isNode: Boolean, key: Int): Any? {
        if (isNode) composer.endNode() else composer.endReplaceGroup()
        composer.startReplaceGroup(key)
        return composer.rememberedValue()
    }
}
