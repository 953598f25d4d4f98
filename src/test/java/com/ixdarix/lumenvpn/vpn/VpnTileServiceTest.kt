/*
 * Drives VpnTileService's click and listening handlers, with a shadow tile host in place of the
 * platform's. Without VPN consent, a click opens MainActivity with a one-time connect token and
 * leaves the controller disconnected. With consent, the tile first shows inactive. A click then
 * starts the service with the connect action and turns the tile active with its connecting
 * subtitle, and a second click sends the disconnect action.
 */
package com.ixdarix.lumenvpn.vpn

import android.content.Intent
import android.os.Looper
import android.service.quicksettings.Tile
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.LumenVpnApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import stubs.android.TileHostStandIn

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TileHostStandIn::class])
class VpnTileServiceTest {
    private val app: LumenVpnApp = ApplicationProvider.getApplicationContext()
    private val tile = Robolectric.buildService(VpnTileService::class.java).create().get()

    // The settings DataStore outlives each test's app, so its coordinator is closed with it.
    @After
    fun closeCoordinator() = ApplicationProvider.getApplicationContext<LumenVpnApp>().autoConnectCoordinator.close()

    @Test
    fun withoutConsentTheTileOpensTheAppWithAOneTimeToken() {
        // A non-null prepare intent means consent is still needed.
        ShadowVpnService.setPrepareResult(Intent())
        SubscriptionCache.save(app, "[]")
        tile.onClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.ixdarix.lumenvpn.MainActivity", opened.component?.className)
        val token = opened.getStringExtra(VpnTileService.EXTRA_CONNECT_TOKEN)
        // The token is valid exactly once, so the app can accept a single connect request from
        // this tile click.
        assertTrue(TileConnectRequestStore.consume(app, token))
        assertFalse(TileConnectRequestStore.consume(app, token))
        assertEquals(VpnStatus.DISCONNECTED, app.vpnController.status.value)
    }

    @Test
    fun theTileShowsTheStatusAndConnectsOrDisconnects() {
        ShadowVpnService.setPrepareResult(null)
        SubscriptionCache.save(app, "[]")
        tile.onStartListening()
        // Running the queued main-looper work applies the tile's state before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)

        tile.onClick()
        val deadline = System.currentTimeMillis() + 10_000
        // The service start happens asynchronously after the click, so the test polls for it for
        // up to 10 seconds.
        while (shadowOf(app).peekNextStartedService() == null) {
            check(System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
        assertEquals("com.ixdarix.lumenvpn.CONNECT", shadowOf(app).nextStartedService.action)
        assertEquals(VpnStatus.CONNECTING, app.vpnController.status.value)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        assertEquals("Подключение…", tile.qsTile.subtitle)

        tile.onClick()
        // The action is read at once with no polling, so the test expects the disconnect intent to
        // be sent during the click itself.
        assertEquals("com.ixdarix.lumenvpn.DISCONNECT", shadowOf(app).nextStartedService.action)
    }
}
