package com.ixdarix.lumenvpn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.vpn.TileConnectRequestStore
import com.ixdarix.lumenvpn.vpn.VpnTileService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<LumenVpnApp>()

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
                assertEquals("Разрешение VPN не было предоставлено.", activity.viewModel.uiState.value.error)
                // The notification answer goes on to the VPN consent, here already given, and the
                // view model connects: with no server list loaded it says so.
                ShadowVpnService.setPrepareResult(null)
                ActivityCallback(activity, 1).onActivityResult(false)
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals("Список серверов не загружен", activity.viewModel.uiState.value.info)
            }
        }
    }

    @Test
    fun aTileConnectTokenIsConsumedOnce() {
        val token = TileConnectRequestStore.create(app)
        fun intent() = Intent(app, MainActivity::class.java).putExtra(VpnTileService.EXTRA_CONNECT_TOKEN, token)
        ActivityScenario.launch<MainActivity>(intent()).use { scenario ->
            scenario.onActivity { assertNull(it.permissionMessage) }
        }
        // The same token again is refused, and the activity says the tile could not connect.
        ActivityScenario.launch<MainActivity>(intent()).use { scenario ->
            scenario.onActivity { assertEquals("Не удалось подключиться к VPN", it.permissionMessage) }
        }
    }
}
