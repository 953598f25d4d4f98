/*
 * Finds the country of a server host and returns it as a GeoInfo with a name, ISO code and flag.
 * resolve limits concurrent lookups with a semaphore, runs them on the IO dispatcher and caches
 * one result per host. lookup first tries the tag, then resolves the host to an IP, skips
 * non-public addresses and asks the ipwho.is service. Every failure falls back to
 * GeoInfo.unknown(tag).
 */
package com.ixdarix.lumenvpn.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

import okhttp3.OkHttpClient
import okhttp3.Request

import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class ServerGeoResolver(maxConcurrency: Int = DEFAULT_MAX_CONCURRENCY) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()
    private val json = Json { ignoreUnknownKeys = true }
    private val cache = ConcurrentHashMap<String, GeoInfo>()
    /**
     * The semaphore needs at least one permit, so a maxConcurrency of 0 or less becomes 1.
     */
    private val permits = Semaphore(maxConcurrency.coerceAtLeast(1))

    public suspend fun resolve(host: String, tag: String = ""): GeoInfo {
        return permits.withPermit {
            withContext(Dispatchers.IO) {
                // The cache key is the host only, and fallback results are cached too. A later
                // call for the same host with a different tag gets the first result.
                cache[host] ?: lookup(host, tag).also { cache[host] = it }
            }
        }
    }

    private fun lookup(host: String, tag: String): GeoInfo {
        val fromTag = GeoInfo.unknown(tag)
        // If the tag alone gives a code other than "XX", no DNS or network call is made.
        if (fromTag.countryCode != "XX") return fromTag

        val ip = resolveIp(host) ?: return GeoInfo.unknown(tag)
        // Loopback, LAN and similar addresses are never sent to the public lookup.
        if (isPrivateIp(ip)) return GeoInfo.unknown(tag)

        return try {
            val request = Request.Builder().url("https://ipwho.is/$ip").get().build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return GeoInfo.unknown(tag)
                val body = response.body?.string().orEmpty()
                val parsed = json.decodeFromString(
                    IpWhoResponse.serializer(),
                    body,
                )
                val code = parsed.countryCode
                // A reply with success false or a blank code counts as unknown.
                if (!parsed.success || code.isNullOrBlank()) return GeoInfo.unknown(tag)
                // A code such as "de" becomes "DE" before the name and flag are looked up.
                val iso = code.uppercase()
                GeoInfo(
                    CountryInfo.nameRu(iso),
                    iso,
                    CountryInfo.flagEmoji(iso),
                )
            }
        } catch (_: Exception) {
            GeoInfo.unknown(tag)
        }
    }

    private fun resolveIp(host: String): String? = try {
        // Dotted-quad literals skip DNS, and their octet ranges are not checked here.
        val ipv4 = Regex("""^\d{1,3}(\.\d{1,3}){3}$""")
        if (ipv4.matches(host)) host else InetAddress.getByName(host).hostAddress
    } catch (_: Exception) {
        null
    }

    internal fun isPrivateIp(ip: String): Boolean = try {
        val addr = InetAddress.getByName(ip)
        // For fd12::1, the first byte 0xFD masked with 0xFE gives 0xFC, so the address counts as
        // private.
        addr.isAnyLocalAddress ||
            addr.isLoopbackAddress ||
            addr.isLinkLocalAddress ||
            addr.isSiteLocalAddress ||
            addr.isMulticastAddress ||
            // Unique local IPv6 addresses (fc00::/7)
            addr.address.size == 16 && (addr.address[0].toInt() and 0xFE) == 0xFC
    } catch (_: Throwable) {
        // Input that cannot be parsed counts as private, which makes lookup fall back.
        true
    }

    /**
     * Only these two fields are read, and the Json setting ignores all other keys.
     */
    @Serializable
    private data class IpWhoResponse(
        val success: Boolean = false,
        @SerialName("country_code") val countryCode: String? = null,
    )

    public companion object {
        private const val DEFAULT_MAX_CONCURRENCY = 3
    }
}
