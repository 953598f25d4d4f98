/*
 * Groups an update artifact's url, sha256 text and byte size, without serialization annotations.
 */
package com.ixdarix.lumenvpn.data

data class UpdateArtifactMetadata(
    val url: String,
    val sha256: String,
    val sizeBytes: Long,
)
