package com.ixdarix.lumenvpn.ui

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.data.InstalledApp
import com.ixdarix.lumenvpn.data.VpnDnsMode
import com.ixdarix.lumenvpn.data.VpnProtocolPreference
import com.ixdarix.lumenvpn.data.VpnSettingsStore
import com.ixdarix.lumenvpn.data.VpnUserSettings
import com.ixdarix.lumenvpn.toUi
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings sheet and the split tunnelling dialog, each change saved through VpnSettingsStore. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VpnSettingsSheetTest {
    @get:Rule
    val rule = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = VpnSettingsStore(context)

    /** The settings arrive from the store's flow after the first frame. */
    private fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForStored(check: (VpnUserSettings) -> Boolean) =
        rule.waitUntil(5_000) { check(runBlocking { store.settingsFlow.first() }) }

    @Test
    @Config(qualifiers = "w480dp-h1600dp") // every item of the sheet on screen
    fun sheetTogglesAndChoicesAreSavedAndShown() {
        val calls = mutableListOf<String>()
        rule.setContent {
            LumenVpnTheme {
                val settings by store.settingsFlow.collectAsState(null)
                val scope = rememberCoroutineScope()
                settings?.let {
                    VpnSettingsSheet(
                        it.toUi(), { calls += "close" },
                        { value -> scope.launch { store.setSmartAuto(value) } },
                        { value -> scope.launch { store.setAutoConnectUntrustedWifi(value) } },
                        { value -> scope.launch { store.setAutoConnectMobile(value) } },
                        { value -> scope.launch { store.setBypassRussianSites(value) } },
                        { value -> scope.launch { store.setIpv6Enabled(value) } },
                        { calls += "split" },
                        { mode -> scope.launch { store.setDnsMode(VpnDnsMode.valueOf(mode.name)) } },
                        { value -> scope.launch { store.setCustomDns(value) } },
                        { value -> scope.launch { store.setMtu(value) } },
                        { value -> scope.launch { store.setPreferredProtocol(VpnProtocolPreference.valueOf(value.name)) } },
                        { calls += "tile" },
                    )
                }
            }
        }

        // A source row and a lowered row: each tap is saved and the stored value shown again.
        waitForText("Smart Auto")
        rule.onNodeWithText("Smart Auto").assertIsOn().performClick()
        waitForStored { !it.smartAutoEnabled }
        rule.onNodeWithText("Smart Auto").assertIsOff()
        rule.onNodeWithText("Мобильная сеть").assertIsOff().performClick()
        waitForStored { it.autoConnectMobileNetwork }
        rule.onNodeWithText("Мобильная сеть").assertIsOn()

        // A choice (lowered chips): the custom DNS field shows for "Свой DNS" and saves its text.
        rule.onNodeWithText("DNS-сервер").assertDoesNotExist()
        rule.onNodeWithText("Свой DNS").performClick()
        waitForStored { it.dnsMode == VpnDnsMode.CUSTOM }
        rule.onNodeWithText("Свой DNS").assertIsSelected()
        rule.onNodeWithText("DNS-сервер").performTextInput("9.9.9.9")
        rule.onNodeWithText("1400").performClick()
        waitForStored { it.customDns == "9.9.9.9" && it.mtu == 1400 }
        rule.onNodeWithText("1400").assertIsSelected()

        rule.onNodeWithText("Настроить").performClick()
        rule.onNodeWithText("Как добавить").performClick()
        rule.onNodeWithText("Закрыть").performClick()
        assertEquals(listOf("split", "tile", "close"), calls)
    }

    @Test
    fun splitTunnelingListsSearchesSelectsSavesAndCancels() {
        val apps = listOf(
            InstalledApp("org.alpha", "Alpha"), InstalledApp("org.beta", "Beta"), InstalledApp("org.gamma", "Gamma"),
        )
        var open by mutableStateOf(true)
        rule.setContent {
            LumenVpnTheme {
                val settings by store.settingsFlow.collectAsState(null)
                val scope = rememberCoroutineScope()
                val excluded = settings?.excludedPackages
                if (open && excluded != null) {
                    // The lowered form the activity's content calls.
                    SplitTunnelingDialog(apps, excluded, false, { open = false }, { packages ->
                        scope.launch { store.setExcludedPackages(packages) }
                        open = false
                    }, currentComposer, 0)
                }
            }
        }

        waitForText("Выбрано: 0")
        rule.onNodeWithText("Поиск приложений").performTextInput("BET")
        rule.onNodeWithText("Alpha").assertDoesNotExist()
        rule.onNodeWithContentDescription("Очистить поиск").performClick()
        rule.onNodeWithText("Поиск приложений").performTextInput("zzz")
        rule.onNodeWithText("Приложения не найдены").assertExists()
        rule.onNodeWithContentDescription("Очистить поиск").performClick()

        rule.onNodeWithText("Alpha").performClick()
        rule.onNodeWithText("Beta").performClick().assertIsOn()
        rule.onNodeWithText("Выбрано: 2").assertExists()
        rule.onNodeWithText("Сохранить").performClick()
        waitForStored { it.excludedPackages == setOf("org.alpha", "org.beta") }
        rule.onNodeWithText("Сохранить").assertDoesNotExist()

        // Reopened, it starts from the saved choice; a cancelled change is not saved.
        open = true
        rule.onNodeWithText("Выбрано: 2").assertExists()
        rule.onNodeWithText("Alpha").performClick().assertIsOff()
        rule.onNodeWithText("Выбрано: 1").assertExists()
        rule.onNodeWithText("Отмена").performClick()
        rule.waitForIdle()
        assertEquals(setOf("org.alpha", "org.beta"), runBlocking { store.settingsFlow.first() }.excludedPackages)
    }
}
