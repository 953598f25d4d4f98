package n2

// Short names that PersonalSubscriptionFetcher uses, joined to OkHttp 4.12 (GUIDE §4).
typealias u_2 = okhttp3.OkHttpClient.Builder
typealias p_2 = okhttp3.HttpUrl

fun v_2(builder: u_2): okhttp3.OkHttpClient = builder.build()
