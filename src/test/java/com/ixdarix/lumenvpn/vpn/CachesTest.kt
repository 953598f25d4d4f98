/*
 * Checks two file-backed stores against the Robolectric app context. SubscriptionCache keeps the
 * subscription body encrypted on disk and upgrades a plain file when it reads one.
 * TileConnectRequestStore issues tokens that can be consumed at most once and never after their
 * expiry.
 */
package com.ixdarix.lumenvpn.vpn

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.ixdarix.lumenvpn.LumenVpnApp
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CachesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // The settings DataStore outlives each test's app, so its coordinator is closed with it.
    @After
    fun closeCoordinator() = ApplicationProvider.getApplicationContext<LumenVpnApp>().autoConnectCoordinator.close()

    @Test
    fun subscriptionIsCachedEncrypted() {
        val body = """[{"remarks":"NL","outbounds":[]}]"""
        SubscriptionCache.save(context, body)
        val file = File(context.cacheDir, "active-subscription.dat")
        // The saved file must not contain the plain JSON, which is checked here by looking for one
        // of its keys.
        assertFalse(file.readText().contains("remarks"))
        assertEquals(body, SubscriptionCache.load(context))

        // A legacy plain file is read and rewritten encrypted.
        file.writeText("plain body")
        assertEquals("plain body", SubscriptionCache.load(context))
        // Loading the plain file also rewrote it with the encrypted prefix.
        assertTrue(file.readText().startsWith("enc:v1:"))
        SubscriptionCache.clear(context)
        assertNull(SubscriptionCache.load(context))
    }

    @Test
    fun tileTokenIsConsumedOnceAndRefusedWhenExpired() {
        val token = TileConnectRequestStore.create(context)
        assertNotEquals(token, TileConnectRequestStore.create(context))
        val latest = TileConnectRequestStore.create(context)
        // Each create replaces the pending token, so the first token no longer matches.
        assertFalse(TileConnectRequestStore.consume(context, token))
        // The wrong submission above used up the pending token too.
        assertFalse(TileConnectRequestStore.consume(context, latest))

        val fresh = TileConnectRequestStore.create(context)
        assertTrue(TileConnectRequestStore.consume(context, fresh))
        // A successful consume also removes the token, so a second use fails.
        assertFalse(TileConnectRequestStore.consume(context, fresh))

        val expired = TileConnectRequestStore.create(context)
        // Moving the stored expiry one millisecond into the past expires the pending token; commit
        // writes synchronously, so consume sees the change.
        context.getSharedPreferences("lumenvpn_tile_requests", Context.MODE_PRIVATE).edit()
            .putLong("expires_at", System.currentTimeMillis() - 1).commit()
        assertFalse(TileConnectRequestStore.consume(context, expired))
    }
}
