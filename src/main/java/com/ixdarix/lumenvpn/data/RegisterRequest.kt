/*
 * Serializable email and password pair sent for registration.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(val email: String, val password: String)
