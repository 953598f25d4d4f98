/*
 * Runs the real MainActivity as a guest and puts two servers straight into the view model's state.
 * It checks that a favourite toggled on screen is stored, that the favourites filter reaches the
 * view model, and that the best-server button selects the faster server.
 */
package com.ixdarix.lumenvpn.ui

import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.MainActivity
import com.ixdarix.lumenvpn.data.CountryGroup
import com.ixdarix.lumenvpn.data.ServerOption
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The VPN tab as the app joins it: MainActivity's callbacks, MainViewModel and VpnSettingsStore. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class HomeAppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<LumenVpnApp>()

    /**
     * Idles the main looper on each poll so posted work runs; gives up after ten seconds.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    @After
    fun dropTheFavourite() = runBlocking {
        // The DataStore outlives the test's app: leave the settings as they were.
        if ("fi-1" in app.vpnSettingsStore.settingsFlow.first().favoriteServerIds) app.vpnSettingsStore.toggleFavorite("fi-1")
    }

    @Test
    fun favouriteIsKeptFilterAndBestServerReachTheViewModel() {
        // Helsinki is slower at 90 ms and Amsterdam faster at 30 ms, so the best server is nl-1.
        val slow = ServerOption("fi-1", "fi.example", 443, "Финляндия", "FI", protocolLabel = "VLESS Reality", pingMs = 90, displayName = "Helsinki")
        val fast = ServerOption("nl-1", "nl.example", 443, "Нидерланды", "NL", protocolLabel = "VLESS Reality", pingMs = 30, displayName = "Amsterdam")
        // With no saved session, the app opens on the account screen, which offers the guest
        // entry.
        runBlocking { app.sessionStore.clear() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitFor { rule.onAllNodesWithText("Продолжить без аккаунта").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Продолжить без аккаунта").performClick()
            // onActivity runs on the main thread; the model is captured there for direct state
            // checks.
            lateinit var model: MainViewModel
            scenario.onActivity { model = it.viewModel }
            // Writing _uiState directly skips any loading of servers.
            model._uiState.update { it.copy(countries = listOf(CountryGroup("", "", "", listOf(slow, fast)))) }
            waitFor { rule.onAllNodesWithText("Helsinki").fetchSemanticsNodes().isNotEmpty() }

            // The second favourite button belongs to fi-1, as the wait below confirms.
            rule.onAllNodes(hasContentDescription("Добавить в избранное"))[1].performClick()
            // Waits until the favourite has been written to the settings store.
            waitFor { runBlocking { app.vpnSettingsStore.settingsFlow.first().favoriteServerIds } == setOf("fi-1") }
            rule.onNodeWithText("Избранные").performClick()
            assertEquals(ServerListFilter.FAVORITES, model.uiState.value.serverFilter)
            rule.onNodeWithContentDescription("Убрать из избранного").assertExists()
            // Amsterdam is not a favourite, so the filter hides it.
            rule.onNodeWithText("Amsterdam").assertDoesNotExist()

            rule.onNodeWithText("Лучший сервер").performClick()
            waitFor { model.uiState.value.selectedServerKey == "nl-1" }
        }
    }
}
