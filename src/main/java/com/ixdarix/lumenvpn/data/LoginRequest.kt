/*
 * A serializable email and password pair, encoded as a JSON object.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
)
