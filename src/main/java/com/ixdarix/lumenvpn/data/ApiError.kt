/*
 * Error response body whose detail field decodes to null when absent.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(val detail: String? = null)
