package com.ixdarix.lumenvpn.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.toUi
import com.ixdarix.lumenvpn.ui.DnsMode
import com.ixdarix.lumenvpn.ui.PreferredVpnProtocol
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import com.ixdarix.lumenvpn.LumenVpnApp
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.android.DeviceStandIns

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // The settings DataStore outlives each test's app, so its coordinator is closed with it.
    @After
    fun closeCoordinator() = ApplicationProvider.getApplicationContext<LumenVpnApp>().autoConnectCoordinator.close()

    @Test
    fun tokenIsStoredEncryptedAndHwidSurvivesClear() = runBlocking {
        val store = SessionStore(context)
        val tokenKey = stringPreferencesKey("access_token")
        store.saveToken("secret-token")
        val raw = context.dataStore.data.first()[tokenKey]!!
        assertTrue(raw.startsWith("enc:v1:") && !raw.contains("secret-token"))
        assertEquals("secret-token", store.getToken())
        assertEquals("secret-token", store.tokenFlow.first())

        // A plain legacy value is read and re-saved encrypted.
        context.dataStore.edit { it[tokenKey] = "legacy" }
        assertEquals("legacy", store.getToken())
        assertTrue(context.dataStore.data.first()[tokenKey]!!.startsWith("enc:v1:"))

        store.saveSelectedServerTag("nl-1")
        val hwid = store.getOrCreateHwid()
        assertTrue(hwid.matches(Regex("[0-9a-f]{32}")))
        store.clear()
        assertNull(store.getToken())
        assertNull(store.getSelectedServerTag())
        assertEquals(hwid, SessionStore(context).getOrCreateHwid())
        assertEquals(hwid, store.hwidFlow.first())
    }

    @Test
    fun everySettingIsReadBackThroughSettingsFlow() = runBlocking {
        val store = VpnSettingsStore(context)
        store.setSmartAuto(false)
        store.setAutoConnectUntrustedWifi(true)
        store.setAutoConnectMobile(true)
        store.setBypassRussianSites(true)
        store.setIpv6Enabled(false)
        store.setDnsMode(VpnDnsMode.CUSTOM)
        store.setCustomDns("  1.1.1.1, 9.9.9.9 ")
        store.setMtu(10_000)
        store.setPreferredProtocol(VpnProtocolPreference.HYSTERIA2)
        store.setExcludedPackages(setOf("org.example.app", "not a package"))
        store.setQuickSettingsTileAdded(true)
        store.toggleFavorite("a")
        store.toggleFavorite("b")
        store.toggleFavorite("a")
        (1..11).forEach { store.recordRecent("s$it") }
        store.recordRecent("s5")

        val settings = store.settingsFlow.first()
        assertEquals(
            VpnUserSettings(
                smartAutoEnabled = false,
                autoConnectUntrustedWifi = true,
                autoConnectMobileNetwork = true,
                bypassRussianSites = true,
                ipv6Enabled = false,
                dnsMode = VpnDnsMode.CUSTOM,
                customDns = "1.1.1.1, 9.9.9.9",
                mtu = 9_000,
                preferredProtocol = VpnProtocolPreference.HYSTERIA2,
                excludedPackages = setOf("org.example.app"),
                favoriteServerIds = setOf("b"),
                recentServerIds = listOf("s5", "s11", "s10", "s9", "s8", "s7", "s6", "s4", "s3", "s2"),
                quickSettingsTileAdded = true,
            ),
            settings,
        )

        val ui = settings.toUi()
        assertEquals(DnsMode.CUSTOM, ui.dnsMode)
        assertEquals(PreferredVpnProtocol.HYSTERIA2, ui.preferredProtocol)
        assertEquals(1, ui.splitTunnelingAppCount)
        assertTrue(ui.autoConnectUntrustedWifi && ui.message != null)
        assertNull(settings.copy(autoConnectUntrustedWifi = false).toUi().message)
    }

    @Test
    fun profileLibraryIsSavedEncryptedWithinItsLimits() {
        val store = LocalProfilesStore(context)
        val profiles = (1..32).map { LocalVpnProfile("id$it", "Profile $it", "[]", LocalProfileFormat.XRAY_SUBSCRIPTION) }
        val library = LocalProfileLibrary(profiles, selectedId = "id3", ixdaRixCore = VpnCoreKind.MIHOMO)
        store.save(library)
        val raw = context.getSharedPreferences("local-profiles", Context.MODE_PRIVATE).getString("library", null)!!
        assertTrue(raw.startsWith("enc:v1:") && !raw.contains("Profile"))
        assertEquals(library, LocalProfilesStore(context).load())

        val extra = LocalVpnProfile("id33", "Profile 33", "[]", LocalProfileFormat.XRAY_SUBSCRIPTION)
        assertThrows(IllegalArgumentException::class.java) { store.save(library.copy(profiles = profiles + extra)) }
        assertThrows(IllegalArgumentException::class.java) { store.save(library.copy(profiles = listOf(extra, extra))) }
        assertEquals(library, store.load())
    }

    @Test
    fun launcherAppsAreSortedWithoutTheAppItself() = runBlocking {
        listOf("org.zeta" to "Zeta", context.packageName to "LumenVPN", "org.alpha" to "alpha", "org.beta" to " ")
            .forEach { (name, label) -> DeviceStandIns.installLauncherApp(context, name, label) }
        val apps = InstalledAppsRepository(context).loadLauncherApps()
        assertEquals(
            listOf(InstalledApp("org.alpha", "alpha"), InstalledApp("org.beta", "org.beta"), InstalledApp("org.zeta", "Zeta")),
            apps,
        )
    }
}
