package com.ixdarix.lumenvpn.data

import A0.q_2
import java.net.URI
import java.util.concurrent.TimeUnit
import n2.p_2
import n2.u_2
import n2.v_2
import o2.b_2

object PersonalSubscriptionFetcher {
    private val client = v_2(u_2().apply {
        i = false
        a(15L, TimeUnit.SECONDS)
        s = b_2.b(30L, TimeUnit.SECONDS)
    })

    fun fetch(address: String): String {
        val uri = URI(address)
        // Only HTTPS addresses without credentials in the URI pass; anything else throws
        // IllegalArgumentException before any request. Malformed addresses already throw in URI().
        require(uri.scheme == "https" && uri.userInfo == null) { "Нужна HTTPS-ссылка без логина в адресе" }
        val request = q_2().apply {
            r(address)
            k("User-Agent", "LumenVPN/Hybrid")
        }.e()
        r2.h_2(client, request).e().use { response ->
            check(response.b() && (response.d.b as p_2).j) { "Подписка недоступна: HTTP ${response.g}" }
            val body = checkNotNull(response.j) { "Пустая подписка" }
            // The 5 MiB cap is 5 × 1024 × 1024 = 5,242,880 bytes.
            require(body.a() <= 5_242_880L) { "Подписка превышает 5 МБ" }
            // Read at most one byte past the limit to detect oversized bodies without a declared length
            val source = body.f().apply { p(5_242_881L) }
            require(source.c().e <= 5_242_880L) { "Подписка превышает 5 МБ" }
            return source.c().F()
        }
    }
}
