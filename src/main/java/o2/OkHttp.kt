package o2

import java.util.concurrent.TimeUnit
import okhttp3.internal.checkDuration

// Short name that PersonalSubscriptionFetcher uses, joined to OkHttp 4.12 (GUIDE §4).
object b_2 {
    fun b(duration: Long, unit: TimeUnit): Int = checkDuration("timeout", duration, unit)
}
