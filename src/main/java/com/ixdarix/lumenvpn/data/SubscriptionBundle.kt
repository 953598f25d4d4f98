/*
 * Pairs a subscription's config body with an optional xray body.
 */
package com.ixdarix.lumenvpn.data

/**
 * SubscriptionFetcher.fetchBundle fills both fields with the same downloaded body.
 */
data class SubscriptionBundle(
    val configBody: String,
    val xrayBody: String? = null,
)
