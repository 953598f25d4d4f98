/*
 * Builds one shared Retrofit LumenApi instance over an OkHttp client with 30-second connect and
 * read timeouts, decoding JSON with kotlinx serialization.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    /**
     * Unknown keys are ignored and lenient parsing is on, so extra or loosely formatted server
     * fields do not fail decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    val api: LumenApi = Retrofit.Builder()
        .baseUrl("https://vpn.api-host.example".ensureTrailingSlash())
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(LumenApi::class.java)

    private fun String.ensureTrailingSlash() = if (endsWith("/")) this else "$this/"
}
