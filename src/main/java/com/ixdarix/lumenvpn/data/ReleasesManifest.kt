/*
 * Deserializable nested map of AppRelease entries; a missing field decodes as empty.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.Serializable

@Serializable
internal data class ReleasesManifest(
    val releases: Map<String, Map<String, AppRelease>> = emptyMap()
)
