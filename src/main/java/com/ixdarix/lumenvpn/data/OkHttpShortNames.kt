package com.ixdarix.lumenvpn.data

import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource

// Short member names that PersonalSubscriptionFetcher uses on OkHttp 4.12 and Okio types, joined
// to the real members (GUIDE §4).
internal var OkHttpClient.Builder.i: Boolean
    get() = build().followSslRedirects
    set(value) { followSslRedirects(value) }

internal fun OkHttpClient.Builder.a(timeout: Long, unit: TimeUnit) = connectTimeout(timeout, unit)

internal var OkHttpClient.Builder.s: Int
    get() = build().readTimeoutMillis
    set(value) { readTimeout(value.toLong(), TimeUnit.MILLISECONDS) }

internal fun Request.Builder.r(url: String) = url(url)
internal fun Request.Builder.k(name: String, value: String) = header(name, value)
internal fun Request.Builder.e(): Request = build()
internal val Request.b: HttpUrl get() = url

internal fun Call.e(): Response = execute()
internal fun Response.b() = isSuccessful
internal val Response.d: Request get() = request
internal val Response.g: Int get() = code
internal val Response.j: ResponseBody? get() = body
internal val HttpUrl.j: Boolean get() = isHttps

internal fun ResponseBody.a() = contentLength()
internal fun ResponseBody.f(): BufferedSource = source()
internal fun BufferedSource.p(byteCount: Long) = request(byteCount)
internal fun BufferedSource.c(): Buffer = buffer
internal val Buffer.e: Long get() = size
internal fun Buffer.F(): String = readUtf8()
