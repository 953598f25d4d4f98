/*
 * Holds one server's connection details and identifiers. The identifier fields default in a chain
 * that starts from tag, and ServerIdentity.assignSelectionKeys later replaces them with derived
 * values.
 */
package com.ixdarix.lumenvpn.data

data class ServerOption(
    val tag: String,
    val host: String,
    val port: Int,
    val country: String = "",
    val countryCode: String = "",
    val flag: String = "",
    val protocolLabel: String,
    val pingMs: Int? = null,
    val connectable: Boolean = true,
    val unsupportedReason: String? = null,
    val displayName: String = tag,
    val sourceTag: String = displayName,
    val serverId: String = tag,
    val selectionKey: String = tag,
    val transport: ServerTransport = ServerTransport.fromProtocolLabel(protocolLabel),
    val identityMaterial: String = "",
)
