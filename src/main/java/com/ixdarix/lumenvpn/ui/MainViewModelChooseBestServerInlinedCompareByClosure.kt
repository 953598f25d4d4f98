package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.ServerOption

// Servers without a measured ping sort last.
class MainViewModelChooseBestServerInlinedCompareByClosure : Comparator<ServerOption> {
    override fun compare(o1: ServerOption, o2: ServerOption): Int {
        return compareValues(o1.pingMs ?: Int.MAX_VALUE, o2.pingMs ?: Int.MAX_VALUE)
    }
}
