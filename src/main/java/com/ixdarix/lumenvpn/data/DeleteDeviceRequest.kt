/*
 * Serializable request body naming the device to delete by its hwid.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.Serializable

@Serializable
data class DeleteDeviceRequest(val hwid: String)
