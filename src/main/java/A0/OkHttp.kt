package A0

// Short name that PersonalSubscriptionFetcher uses, joined to OkHttp 4.12 (GUIDE §4).
typealias q_2 = okhttp3.Request.Builder
