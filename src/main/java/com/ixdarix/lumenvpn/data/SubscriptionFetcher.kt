package com.ixdarix.lumenvpn.data

import android.os.Build
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * HTTP-клиент для скачивания тела подписки с любой ссылки.
 *
 * Шлём заголовок `x-hwid: <hwid>` и сведения об устройстве (ОС, её версия, модель, имя приложения).
 */
class SubscriptionFetcher(private val hwid: String) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private fun fetchRaw(url: String, userAgent: String): String {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", userAgent)
            .header("x-hwid", hwid)
            .header("x-device-os", "Android")
            .header("x-ver-os", Build.VERSION.RELEASE)
            .header("x-device-model", Build.MODEL)
            .header("x-app-name", "LumenVPN")
            .get()
            .build()
        // use closes the response even when the checks below throw.
        return client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            // The body is read before the status check so the error message can include it.
            if (!response.isSuccessful) {
                throw IllegalStateException("Подписка недоступна (${response.code}): ${body}")
            }
            if (body.isBlank()) {
                throw IllegalStateException("Пустая подписка от сервера")
            }
            body
        }
    }

    /**
     * Скачивает подписку с UA [XRAY_USER_AGENT]; одно и то же тело отдаётся
     * и как `configBody`, и как `xrayBody`.
     */
    suspend fun fetchBundle(subscriptionUrl: String): SubscriptionBundle = withContext(Dispatchers.IO) {
        // execute blocks, hence the IO dispatcher; one request fills both fields with the same
        // body.
        val configBody = fetchRaw(subscriptionUrl, XRAY_USER_AGENT)
        SubscriptionBundle(configBody = configBody, xrayBody = configBody)
    }

    /**
     * Возвращает только тело конфига из [fetchBundle].
     */
    suspend fun fetchConfigBody(subscriptionUrl: String): String =
        fetchBundle(subscriptionUrl).configBody

    companion object {
        // UA xray-клиента, с которым запрашивается подписка.
        const val XRAY_USER_AGENT = "v2rayNG/1.9.0"
    }
}
