/*
 * Calls the backend API through ApiClient.api and SubscriptionFetcher against StandIn, which is
 * started once for the class. status turns a call into its HTTP code: 200 when it returns, the
 * HttpException's code when it throws one. The tests cover login and profile, refused credentials
 * and tokens, device registration through the subscription with the free plan's one-device limit,
 * and billing that leaves the plan unchanged.
 */
package com.ixdarix.lumenvpn.data

import android.os.Build
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BackendApiTest {
    companion object {
        @BeforeClass @JvmStatic fun standIn() = StandIn.start()
    }

    private val api = ApiClient.api

    /**
     * Exceptions other than HttpException pass through and fail the test.
     */
    private fun status(block: suspend () -> Unit): Int =
        try { runBlocking { block() }; 200 } catch (e: HttpException) { e.code() }

    @Test
    fun registerLoginAndProfile() = runBlocking {
        val (email, auth) = StandIn.newAccount()
        val token = api.login(LoginRequest(email, "correct horse")).accessToken
        // me takes the bearer token together with a 32-character hwid.
        val profile = api.me("Bearer $token", "0123456789abcdef0123456789abcdef")
        assertEquals(email, profile.email)
        assertEquals("free", profile.plan)
        assertEquals(1, profile.deviceLimit)
        // auth is the header value newAccount returns, passed on as it stands.
        assertEquals(profile.subscriptionUrl, api.subscription(auth).subscriptionUrl)
    }

    @Test
    fun refusedCredentialsAndTokens() {
        val (email, _) = StandIn.newAccount()
        assertEquals(401, status { api.login(LoginRequest(email, "wrong password")) })
        // Registering an email that already exists gives 409, whatever the password.
        assertEquals(409, status { api.register(RegisterRequest(email, "another password")) })
        assertEquals(401, status { api.me("Bearer not-a-token", "x") })
    }

    @Test
    fun subscriptionWithDeviceHeadersAndDeviceLimit() = runBlocking {
        val (_, auth) = StandIn.newAccount()
        val url = api.subscription(auth).subscriptionUrl
        val first = "a".repeat(32)
        val second = "b".repeat(32)

        // Fetching with hwid first registers that device; the config body must name a
        // nodes.example host and equal the xray body.
        val bundle = SubscriptionFetcher(first).fetchBundle(url)
        assertTrue(bundle.configBody.contains("nodes.example"))
        assertEquals(bundle.configBody, bundle.xrayBody)
        val device = api.devices(auth, first).devices.single()
        // The stored device carries the fetcher's hwid, platform, OS release, model and
        // XRAY_USER_AGENT.
        assertEquals(listOf(first, "Android", Build.VERSION.RELEASE, Build.MODEL, SubscriptionFetcher.XRAY_USER_AGENT),
            listOf(device.hwid, device.platform, device.osVersion, device.deviceModel, device.userAgent))
        assertTrue(device.isCurrent)

        // The free plan allows one device: a second one is refused until the first is removed.
        val refused = runCatching { SubscriptionFetcher(second).fetchConfigBody(url) }.exceptionOrNull()
        // fetchConfigBody turns the 403 into an IllegalStateException whose message contains the
        // code.
        assertTrue(refused is IllegalStateException && refused.message!!.contains("403"))
        // The second device removes the first; the count left is 0, since the refused second was
        // never registered.
        val left = api.removeDevice(auth, second, DeleteDeviceRequest(first))
        assertEquals(0, left.deviceCount)
        // A body that starts with '[' shows the second device now gets its config.
        assertTrue(SubscriptionFetcher(second).fetchConfigBody(url).startsWith("["))
        // Asked as first, the single listed device is the second one, so it is not current.
        assertFalse(api.devices(auth, first).devices.single().isCurrent)
    }

    @Test
    fun billingStaysUnpaid() = runBlocking {
        val (_, auth) = StandIn.newAccount()
        // Two plans, allowing 1 and 5 devices.
        assertEquals(listOf(1, 5), api.plans().map { it.devices })
        api.createInvoice(auth)
        // The invoice and mockUpgrade leave the plan free, and mockUpgrade reports no success.
        val upgrade = api.mockUpgrade(auth)
        assertFalse(upgrade.success)
        assertEquals("free", api.me(auth, "x").plan)
    }
}
