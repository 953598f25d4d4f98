/*
 * Launches MainActivity under Robolectric with the Compose test rule. It checks which screen shows
 * for a given token, how activity results and a tile's connect token reach the view model, and the
 * VPN settings sheet's tile and split tunnelling controls. Each test sets the session store before
 * launch, so the start screen follows from that. The settings tests reach the sheet by calling
 * openProfileTabAsGuest and then tapInSettingsSheet, in that order, and read results back from
 * vpnSettingsStore's flow.
 */
package com.ixdarix.lumenvpn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.vpn.TileConnectRequestStore
import com.ixdarix.lumenvpn.vpn.VpnTileService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import stubs.android.DeviceStandIns
import stubs.android.StatusBarStandIn

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<LumenVpnApp>()

    /**
     * Matches the exact text, not a substring, and gives up after 10 seconds.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun launchesToTheAuthScreenWithoutAToken() {
        runBlocking { app.sessionStore.clear() }
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Продолжить без аккаунта")
            rule.onNodeWithText("Профили").assertDoesNotExist()
        }
    }

    @Test
    fun launchesToTheHomeScreenWithAToken() {
        // A made-up token is enough for the home screen to show.
        runBlocking { app.sessionStore.saveToken("stored-token") }
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Профили")
            rule.onNodeWithText("Продолжить без аккаунта").assertDoesNotExist()
        }
    }

    @Test
    fun vpnConsentAndNotificationResultsReachTheViewModel() {
        runBlocking { app.sessionStore.clear() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                // The launchers' callback: a refused VPN consent is reported by the view model.
                ActivityCallback(activity, 0).onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
                // Index 0 is the VPN consent callback; its cancelled result becomes the view
                // model's error.
                assertEquals("Разрешение VPN не было предоставлено.", activity.viewModel.uiState.value.error)
                // The notification answer goes on to the VPN consent, here already given, and the
                // view model connects: with no server list loaded it says so.
                ShadowVpnService.setPrepareResult(null)
                // Index 1 takes a Boolean: even a refused notification answer, false, goes on to
                // the consent check and then to connecting.
                ActivityCallback(activity, 1).onActivityResult(false)
                // Idling the main looper runs the connect work posted there before info is read.
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals("Список серверов не загружен", activity.viewModel.uiState.value.info)
            }
        }
    }

    @Test
    fun aTileConnectTokenIsConsumedOnce() {
        // create stores a token that MainActivity takes from the intent extra and accepts only
        // once.
        val token = TileConnectRequestStore.create(app)
        // Each launch builds a fresh intent that carries the same token.
        fun intent() = Intent(app, MainActivity::class.java).putExtra(VpnTileService.EXTRA_CONNECT_TOKEN, token)
        // The first launch consumes the token and leaves no permissionMessage.
        ActivityScenario.launch<MainActivity>(intent()).use { scenario ->
            scenario.onActivity { assertNull(it.permissionMessage) }
        }
        // The same token again is refused, and the activity says the tile could not connect.
        ActivityScenario.launch<MainActivity>(intent()).use { scenario ->
            scenario.onActivity { assertEquals("Не удалось подключиться к VPN", it.permissionMessage) }
        }
    }

    /** The settings sheet's "Настроить" opens the split tunnelling dialog the activity hosts. */
    private fun openProfileTabAsGuest() {
        waitForText("Продолжить без аккаунта")
        // The guest path reaches the home screen without a token; the profile tab is then opened
        // from there.
        rule.onNodeWithText("Продолжить без аккаунта").performClick()
        waitForText("Профили")
        rule.onNodeWithText("Профили").performClick()
    }

    /** Opens the VPN settings sheet from the profile tab and taps [text] in it. */
    private fun tapInSettingsSheet(text: String) {
        // Precondition: the profile tab is showing, as openProfileTabAsGuest leaves it.
        rule.onNodeWithText("Настройки VPN").performClick()
        // Smart Auto appearing is taken as the sign that the sheet has opened.
        waitForText("Smart Auto")
        // The sheet's list composes only what it shows.
        val lists = rule.onAllNodes(hasScrollToNodeAction())
        // Tries each scrollable list until one can scroll text into view; first throws
        // NoSuchElementException when none can, which fails the test.
        lists.fetchSemanticsNodes().indices.first { runCatching { lists[it].performScrollToNode(hasText(text)) }.isSuccess }
        // The node is composed, and so can be found by its text, only after that scroll.
        rule.onNodeWithText(text).performClick()
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp", shadows = [StatusBarStandIn::class])
    fun theSettingsSheetAddsTheQuickSettingsTileWhenTheSystemAccepts() {
        // Signed out, so the guest path is taken.
        runBlocking { app.sessionStore.clear() }
        ActivityScenario.launch(MainActivity::class.java).use {
            openProfileTabAsGuest()
            // StatusBarStandIn shadows the status bar for this test, and the add-tile request is
            // expected to be recorded in the settings store.
            tapInSettingsSheet("Как добавить")
            waitForText("Готово")
            // first() reads the settings currently stored, once.
            assertTrue(runBlocking { app.vpnSettingsStore.settingsFlow.first() }.quickSettingsTileAdded)
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    fun splitTunnelingListsSearchesSelectsAndSavesFromTheSettingsSheet() {
        // Three launcher apps give the dialog a known list, each installed by package name and
        // label.
        listOf("org.alpha" to "Alpha", "org.beta" to "Beta", "org.gamma" to "Gamma")
            .forEach { (name, label) -> DeviceStandIns.installLauncherApp(app, name, label) }
        runBlocking { app.sessionStore.clear() }
        ActivityScenario.launch(MainActivity::class.java).use {
            fun openDialog() = tapInSettingsSheet("Настроить")
            openProfileTabAsGuest()
            openDialog()
            waitForText("Выбрано: 0")
            // Searching BET hides Alpha, whose label does not contain it.
            rule.onNodeWithText("Поиск приложений").performTextInput("BET")
            rule.onNodeWithText("Alpha").assertDoesNotExist()
            // Clearing empties the field; without it zzz would be appended to BET.
            rule.onNodeWithContentDescription("Очистить поиск").performClick()
            rule.onNodeWithText("Поиск приложений").performTextInput("zzz")
            // A query that matches no app shows the empty-list text.
            rule.onNodeWithText("Приложения не найдены").assertExists()
            rule.onNodeWithContentDescription("Очистить поиск").performClick()

            rule.onNodeWithText("Alpha").performClick()
            // assertIsOn checks the toggle right after the click; two taps bring the count to 2.
            rule.onNodeWithText("Beta").performClick().assertIsOn()
            rule.onNodeWithText("Выбрано: 2").assertExists()
            rule.onNodeWithText("Сохранить").performClick()
            // Each poll idles the main looper before reading, until the store holds exactly
            // org.alpha and org.beta or 10 seconds pass.
            rule.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                runBlocking { app.vpnSettingsStore.settingsFlow.first() }.excludedPackages == setOf("org.alpha", "org.beta")
            }
            // The dialog is gone once the choice is saved.
            rule.onNodeWithText("Сохранить").assertDoesNotExist()

            // Reopened, it starts from the saved choice; a cancelled change is not saved.
            openDialog()
            // Reopened, the count starts at 2, from the saved set.
            waitForText("Выбрано: 2")
            // Alpha starts on, and the tap turns it off only inside the dialog.
            rule.onNodeWithText("Alpha").assertIsOn().performClick()
            rule.onNodeWithText("Отмена").performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // After cancel the stored set is still the two saved packages.
            assertEquals(setOf("org.alpha", "org.beta"), runBlocking { app.vpnSettingsStore.settingsFlow.first() }.excludedPackages)
        }
    }
}
