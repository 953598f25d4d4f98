/*
 * Derives a server's UI key directly from its selectionKey, unchanged.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.ServerOption

fun serverUiKey(server: ServerOption): String = server.selectionKey
