/*
 * Gives each server a hashed id and a selection key, and finds a stored selection in the list.
 * assignSelectionKeys resolves a source tag per server. It hashes the server's identity into an
 * id, suffixes repeated ids by list position, and keys the server by its source tag only when that
 * tag is unique. findSelectionIndex then maps a stored key, id or tag back to a list index.
 */
package com.ixdarix.lumenvpn.data

import java.security.MessageDigest
import java.util.Locale

object ServerIdentity {
    private const val DUPLICATE_PREFIX = "nl:"

    /**
     * Input order matters, because servers that share an id are numbered in list order, so
     * reordering them changes their ids.
     */
    fun assignSelectionKeys(servers: List<ServerOption>): List<ServerOption> {
        if (servers.isEmpty()) return emptyList()

        val sourceTags = servers.map { server ->
            server.sourceTag.ifBlank { server.displayName.ifBlank { server.tag } }
        }
        val tagCounts = sourceTags.groupingBy { it }.eachCount()
        val stableIds = servers.mapIndexed { index, server ->
            stableId(
                sourceTag = sourceTags[index],
                host = server.host,
                port = server.port,
                protocolLabel = server.protocolLabel,
                identityMaterial = server.identityMaterial,
            )
        }
        val stableIdCounts = stableIds.groupingBy { it }.eachCount()
        val occurrences = mutableMapOf<String, Int>()

        return servers.mapIndexed { index, server ->
            val sourceTag = sourceTags[index]
            val stableId = stableIds[index]
            val occurrence = occurrences.getOrDefault(stableId, 0) + 1
            occurrences[stableId] = occurrence
            // Two servers hashing to the same id X become "X-1" and "X-2" in list order, while an
            // id that is not shared stays unsuffixed.
            val serverId = if (stableIdCounts.getValue(stableId) > 1) "$stableId-$occurrence" else stableId
            // A source tag shared by several servers cannot identify one of them, so those servers
            // get the prefixed server id instead.
            val selectionKey = if (tagCounts.getValue(sourceTag) == 1) {
                sourceTag
            } else {
                DUPLICATE_PREFIX + serverId
            }
            server.copy(
                tag = selectionKey,
                displayName = server.displayName.ifBlank { sourceTag },
                sourceTag = sourceTag,
                serverId = serverId,
                selectionKey = selectionKey,
                transport = ServerTransport.fromProtocolLabel(server.protocolLabel),
            )
        }
    }

    fun findSelectionIndex(servers: List<ServerOption>, selectedServerTag: String?): Int {
        if (servers.isEmpty()) return -1
        // A null or blank selection picks the first server, and -1 means the list is empty or
        // nothing matched.
        if (selectedServerTag.isNullOrBlank()) return 0
        val exactMatch = servers.indexOfFirst {
            it.selectionKey == selectedServerTag ||
                it.serverId == selectedServerTag ||
                it.tag == selectedServerTag
        }
        if (exactMatch >= 0) return exactMatch
        // Fall back to the source tag only when exactly one server carries it.
        return servers.withIndex().filter { it.value.sourceTag == selectedServerTag }.singleOrNull()?.index ?: -1
    }

    private fun stableId(
        sourceTag: String,
        host: String,
        port: Int,
        protocolLabel: String,
        identityMaterial: String,
    ): String {
        // Non-blank identity material replaces the whole tuple. The NUL separator keeps "a"+"bc"
        // apart from "ab"+"c". Host and protocol are lowercased, but the source tag keeps its
        // case.
        val seed = identityMaterial.takeIf { it.isNotBlank() }?.trim() ?: listOf(
            sourceTag.trim(),
            host.trim().lowercase(Locale.ROOT),
            port.toString(),
            protocolLabel.trim().lowercase(Locale.ROOT),
        ).joinToString("\u0000")
        // The first 12 digest bytes give 24 hex characters, and masking with 0xFF keeps negative
        // bytes from formatting with a sign.
        return sha256(seed).take(12)
            .joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xFF) }
    }

    private fun sha256(value: String): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))

    /**
     * Unlike stableId, this keeps all 32 bytes, giving 64 hex characters.
     */
    internal fun fingerprint(identityMaterial: String): String =
        sha256(identityMaterial.trim()).joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xFF) }
}
