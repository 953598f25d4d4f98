/*
 * Bundles one country's servers with its name, code and flag, and pingMs defaults to null.
 */
package com.ixdarix.lumenvpn.data

data class CountryGroup(
    val country: String,
    val countryCode: String,
    val flag: String,
    val servers: List<ServerOption>,
    val pingMs: Int? = null,
)
