/*
 * Orders servers by the wrapped comparator first, and only when that returns zero compares their
 * displayName values with compareValues.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.ServerOption

class MainViewModelChooseBestServerInlinedThenByClosure2(private val previous: java.util.Comparator<ServerOption>) : java.util.Comparator<ServerOption> {
    override fun compare(o1: ServerOption, o2: ServerOption): Int {
        val result = previous.compare(o1, o2)
        return if (result != 0) result else compareValues(o1.displayName, o2.displayName)
    }
}
