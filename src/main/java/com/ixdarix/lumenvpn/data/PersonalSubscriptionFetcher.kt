/*
 * Downloads a subscription over HTTPS with OkHttp and returns it as UTF-8 text, failing on
 * non-HTTPS addresses, embedded logins, unsuccessful replies or bodies over 5 MB.
 */
package com.ixdarix.lumenvpn.data

import java.net.URI
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object PersonalSubscriptionFetcher {
    private val client = OkHttpClient.Builder().apply {
        // Redirects between HTTP and HTTPS are not followed, so a reply can only come from an
        // HTTPS URL.
        followSslRedirects(false)
        connectTimeout(15L, TimeUnit.SECONDS)
        readTimeout(30L, TimeUnit.SECONDS)
    }.build()

    fun fetch(address: String): String {
        val uri = URI(address)
        require(uri.scheme == "https" && uri.userInfo == null) { "Нужна HTTPS-ссылка без логина в адресе" }
        val request = Request.Builder().apply {
            url(address)
            header("User-Agent", "LumenVPN/Hybrid")
        }.build()
        client.newCall(request).execute().use { response ->
            check(response.isSuccessful && response.request.url.isHttps) { "Подписка недоступна: HTTP ${response.code}" }
            val body = checkNotNull(response.body) { "Пустая подписка" }
            // A declared length over the limit fails early; an unknown length is -1, so it passes
            // here and is caught by the buffered byte count below.
            require(body.contentLength() <= 5_242_880L) { "Подписка превышает 5 МБ" }
            // Read at most one byte past the limit to detect oversized bodies without a declared length
            val source = body.source().apply { request(5_242_881L) }
            require(source.buffer.size <= 5_242_880L) { "Подписка превышает 5 МБ" }
            return source.buffer.readUtf8()
        }
    }
}
