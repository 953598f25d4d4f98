package com.ixdarix.lumenvpn.ui

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.data.VpnDnsMode
import com.ixdarix.lumenvpn.data.VpnSettingsStore
import com.ixdarix.lumenvpn.data.VpnUserSettings
import com.ixdarix.lumenvpn.toUi
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings sheet, each change saved through VpnSettingsStore (split tunnelling: MainActivityTest). */
@RunWith(RobolectricTestRunner::class)
class VpnSettingsSheetTest {
    @get:Rule
    val rule = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = VpnSettingsStore(context)

    // The settings DataStore outlives each test's app: the settings used here start from and go
    // back to their defaults, and the app's coordinator is closed with it.
    @Before
    @After
    fun restoreSettings() {
        runBlocking {
            store.setSmartAuto(true)
            store.setAutoConnectMobile(false)
            store.setDnsMode(VpnDnsMode.AUTOMATIC)
            store.setCustomDns("")
            store.setMtu(1500)
            store.setExcludedPackages(emptySet())
        }
        ApplicationProvider.getApplicationContext<LumenVpnApp>().autoConnectCoordinator.close()
    }

    /** The settings arrive from the store after the first frame. */
    private fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The view model saves on the main looper, which the compose rule leaves to the test to run. */
    private fun waitForStored(check: (VpnUserSettings) -> Boolean) = rule.waitUntil(5_000) {
        shadowOf(Looper.getMainLooper()).idle()
        check(runBlocking { store.settingsFlow.first() })
    }

    /** The stored value reaches the screen through the view model's state a little later. */
    private fun waitShown(assertion: () -> Unit) = rule.waitUntil(5_000) {
        shadowOf(Looper.getMainLooper()).idle()
        runCatching(assertion).isSuccess
    }

    @Test
    @Config(qualifiers = "w480dp-h1600dp") // every item of the sheet on screen
    fun sheetTogglesAndChoicesAreSavedThroughTheViewModelAndShown() {
        val app = ApplicationProvider.getApplicationContext<LumenVpnApp>()
        val model = MainViewModel(app)
        val calls = mutableListOf<String>()
        rule.setContent {
            LumenVpnTheme {
                val state by model.uiState.collectAsState()
                // As the home screen hands the view model's setters to the sheet.
                VpnSettingsSheet(
                    state.settings.toUi(), { calls += "close" }, model::setSmartAuto, model::setAutoConnectUntrustedWifi,
                    model::setAutoConnectMobile, model::setBypassRussianSites, model::setIpv6Enabled, { calls += "split" },
                    model::setDnsMode, model::setCustomDns, model::setMtu, model::setPreferredProtocol, { calls += "tile" },
                )
            }
        }

        // A source row and a lowered row: each tap is saved and the stored value shown again.
        waitForText("Smart Auto")
        rule.onNodeWithText("Smart Auto").assertIsOn().performClick()
        waitForStored { !it.smartAutoEnabled }
        waitShown { rule.onNodeWithText("Smart Auto").assertIsOff() }
        rule.onNodeWithText("Мобильная сеть").assertIsOff().performClick()
        waitForStored { it.autoConnectMobileNetwork }
        waitShown { rule.onNodeWithText("Мобильная сеть").assertIsOn() }

        // A choice (lowered chips): the custom DNS field shows for "Свой DNS" and saves its text.
        rule.onNodeWithText("DNS-сервер").assertDoesNotExist()
        rule.onNodeWithText("Свой DNS").performClick()
        waitForStored { it.dnsMode == VpnDnsMode.CUSTOM }
        waitShown { rule.onNodeWithText("Свой DNS").assertIsSelected() }
        rule.onNodeWithText("DNS-сервер").performTextInput("9.9.9.9")
        rule.onNodeWithText("1400").performClick()
        waitForStored { it.customDns == "9.9.9.9" && it.mtu == 1400 }
        waitShown { rule.onNodeWithText("1400").assertIsSelected() }

        rule.onNodeWithText("Настроить").performClick()
        rule.onNodeWithText("Как добавить").performClick()
        rule.onNodeWithText("Закрыть").performClick()
        assertEquals(listOf("split", "tile", "close"), calls)
    }
}
