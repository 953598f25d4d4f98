/*
 * Response body for invoice creation, mapping snake_case JSON fields to properties; the price is
 * in US dollars.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateInvoiceResponse(
    @SerialName("invoice_url") val invoiceUrl: String,
    @SerialName("order_id") val orderId: String,
    @SerialName("price_usd") val priceUsd: Double,
    val message: String,
)
