package r2

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

// Short name that PersonalSubscriptionFetcher uses, joined to OkHttp 4.12 (GUIDE §4): the call a
// client makes for a request.
fun h_2(client: OkHttpClient, request: Request): Call = client.newCall(request)
