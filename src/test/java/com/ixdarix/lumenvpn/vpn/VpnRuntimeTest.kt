package com.ixdarix.lumenvpn.vpn

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.R
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LocalProfilesStore
import com.ixdarix.lumenvpn.data.LocalVpnProfile
import com.ixdarix.lumenvpn.data.VpnCoreKind
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVpnService
import stubs.android.DeviceStandIns
import stubs.android.TunnelStandIn

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TunnelStandIn::class])
class VpnRuntimeTest {
    private val app: LumenVpnApp = ApplicationProvider.getApplicationContext()
    private val controller get() = app.vpnController
    /**
     * The service is built on the first runStartedService and reused, so connect and disconnect
     * reach the same instance; tearDown destroys it.
     */
    private var service: ServiceController<LumenVpnService>? = null

    @Before
    fun setUp() {
        DeviceStandIns.install(app)
    }

    // The settings DataStore outlives each test's app, so its coordinator is closed with it.
    @After
    fun tearDown() {
        service?.destroy()
        app.autoConnectCoordinator.close()
    }

    @Test
    fun connectReachesConnectedWithTheCoreServingAndDisconnectStopsIt() {
        val options = VpnRuntimeOptions(mtu = 1400, dnsServers = listOf("1.1.1.1"), excludedPackages = setOf("org.example.app", app.packageName))
        controller.connect(TWO_SERVERS, "Frankfurt", "DE · Frankfurt", options)
        // The status is already CONNECTING before the service runs, so connect sets it itself.
        assertEquals(VpnStatus.CONNECTING, controller.status.value)
        runStartedService()
        awaitStatus(VpnStatus.CONNECTED)
        // The recorded tunnel settings carry MTU 1400, the server label, a /30 address, a default
        // route, the DNS server and both excluded packages, with the app's own package first.
        assertEquals(
            TunnelStandIn.Settings(1400, "DE · Frankfurt", mutableListOf("172.19.0.1/30"), mutableListOf("0.0.0.0/0"), mutableListOf("1.1.1.1"), mutableListOf(app.packageName, "org.example.app")),
            TunnelStandIn.last,
        )

        // The core runs on the config built for the chosen server and serves its SOCKS port.
        val config = File(app.filesDir, "core/config.json").readText()
        // The label Frankfurt selected the second node, so only that node's host appears in the
        // written config.
        assertTrue(config.contains("de.example.org") && !config.contains("nl.example.org"))
        assertEquals("pong", throughSocks("ping"))
        awaitTrue { controller.stats.value.connectedAtEpochMs != null }
        assertEquals("DE · Frankfurt", controller.stats.value.serverLabel)

        controller.disconnect()
        runStartedService()
        awaitStatus(VpnStatus.DISCONNECTED)
        // After disconnect the SOCKS port must refuse connections; the test polls until the core
        // has closed it.
        awaitTrue { runCatching { Socket("127.0.0.1", 10808).close() }.isFailure }
    }

    @Test
    fun aCoreThatExitsReportsErrorWithARedactedLogTail() {
        // Holding port 10808 on loopback keeps the core from binding it, so the core exits and the
        // controller reports ERROR.
        ServerSocket(10808, 1, InetAddress.getLoopbackAddress()).use {
            controller.connect(TWO_SERVERS, "Amsterdam", "NL")
            runStartedService()
            awaitStatus(VpnStatus.ERROR)
        }
        val error = controller.error.value!!
        assertTrue(error, error.contains("address already in use"))
        // The error carries the core's log tail, with the vless user id masked and the UUID
        // absent.
        assertTrue(error, error.contains("vless://***@") && !error.contains(UUID))
    }

    @Test
    fun aMissingSubscriptionReportsAnError() {
        // Clearing the cache between connect and the service start leaves the service without a
        // subscription, so it reports the tile-connect error string.
        controller.connect(TWO_SERVERS, null, "NL")
        SubscriptionCache.clear(app)
        runStartedService()
        awaitStatus(VpnStatus.ERROR)
        assertEquals(app.getString(R.string.vpn_tile_connect_error), controller.error.value)
    }

    @Test
    fun autoConnectFollowsTheNetworkRuleAndTheSelectedProfile() = runBlocking {
        ShadowVpnService.setPrepareResult(null)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network is reported as Wi-Fi with internet access, so the mobile rule alone
        // must not connect.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        SubscriptionCache.save(app, "profile body")
        LocalProfilesStore(app).save(
            LocalProfileLibrary(
                listOf(LocalVpnProfile("p1", "Mine", "profile body", LocalProfileFormat.MIHOMO, core = VpnCoreKind.MIHOMO, selectedServer = "node-2")),
                selectedId = "p1",
            ),
        )

        app.vpnSettingsStore.setAutoConnectMobile(true)
        app.autoConnectCoordinator.reevaluate()
        // There is no event to poll for when nothing happens, so the test waits a fixed second
        // before checking that no service was started.
        Thread.sleep(1_000)
        assertNull(shadowOf(app).peekNextStartedService())
        assertEquals(VpnStatus.DISCONNECTED, controller.status.value)

        // Turning the Wi-Fi rule on re-evaluates the network and connects with the profile's core.
        app.vpnSettingsStore.setAutoConnectUntrustedWifi(true)
        // Only the setting change happens here, so the coordinator reacts to the stored setting
        // without another reevaluate call.
        awaitTrue { shadowOf(app).peekNextStartedService() != null }
        assertEquals(VpnStatus.CONNECTING, controller.status.value)
        val intent = shadowOf(app).nextStartedService
        assertEquals("MIHOMO", intent.getStringExtra("core"))
        assertEquals("MIHOMO", intent.getStringExtra("profile_format"))
        assertEquals("node-2", intent.getStringExtra("server_tag"))
    }

    private fun runStartedService() {
        val intent = shadowOf(app).nextStartedService
        val controller = service ?: Robolectric.buildService(LumenVpnService::class.java, intent).create()
        service = controller
        controller.withIntent(intent).startCommand(0, 1)
    }

    private fun awaitStatus(status: VpnStatus) =
        awaitTrue { controller.status.value == status }

    /** One request through the core's SOCKS port to a local server that answers "pong". */
    private fun throughSocks(message: String): String = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { target ->
        Thread { target.accept().use { it.getInputStream().readNBytes(message.length); it.getOutputStream().write("pong".toByteArray()) } }.start()
        Socket().use { socket ->
            socket.connect(InetSocketAddress("127.0.0.1", 10808), 2_000)
            val out = socket.getOutputStream()
            val input = socket.getInputStream()
            out.write(byteArrayOf(5, 1, 0))
            input.readNBytes(2)
            out.write(byteArrayOf(5, 1, 0, 1, 127, 0, 0, 1, (target.localPort shr 8).toByte(), target.localPort.toByte()))
            // The IPv4 reply is 10 bytes long, and its second byte is the reply code, 0 for
            // success.
            assertEquals(0, input.readNBytes(10)[1].toInt())
            out.write(message.toByteArray())
            String(input.readNBytes(4))
        }
    }

    /**
     * Polls every 50 ms for up to 30 seconds, then fails with the current status and error, so a
     * timeout shows where the connection stopped.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out; status ${controller.status.value}, error ${controller.error.value}" }
            Thread.sleep(50)
        }
    }

    private companion object {
        const val UUID = "2b7e1f3a-9c1d-4e2f-8a3b-5c6d7e8f9a0b"
        /**
         * Builds one server entry: a remark, a vless proxy outbound to the host on port 443 over
         * TLS with the fixed UUID, and a direct outbound.
         */
        fun node(name: String, host: String) =
            """{"remarks":"$name","outbounds":[{"tag":"proxy","protocol":"vless","settings":{"vnext":[{"address":"$host","port":443,"users":[{"id":"$UUID","encryption":"none"}]}]},"streamSettings":{"network":"tcp","security":"tls","tlsSettings":{"serverName":"$host"}}},{"tag":"direct","protocol":"freedom"}]}"""
        /**
         * A JSON array of two entries that connect selects by their remarks, Amsterdam or
         * Frankfurt.
         */
        val TWO_SERVERS = "[${node("Amsterdam", "nl.example.org")},${node("Frankfurt", "de.example.org")}]"
    }
}
