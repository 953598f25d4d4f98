/*
 * Holds a country name, its code and a flag string, with a factory that builds a fallback entry
 * from an optional tag.
 */
package com.ixdarix.lumenvpn.data

data class GeoInfo(
    val country: String,
    val countryCode: String,
    val flag: String,
) {
    companion object {
        /**
         * A blank tag gives the placeholder name with code XX; otherwise the name and code come
         * from CountryInfo.guessFromTag.
         */
        fun unknown(tag: String = ""): GeoInfo {
            val (country, code) =
                if (tag.isNotBlank()) {
                    CountryInfo.guessFromTag(tag)
                } else {
                    "Неизвестно" to "XX"
                }
            return GeoInfo(
                country = country,
                countryCode = code,
                flag = CountryInfo.flagEmoji(code),
            )
        }
    }
}
