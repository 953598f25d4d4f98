/*
 * Renders HomeScreen without an activity, keeping the state a view model would hold in snapshot
 * fields that the callbacks update, so each change recomposes the screen as in the app. The
 * callbacks that matter append to calls. The tests check search, filters, sorting, favourites,
 * selection, the connect orb, the header, banner, core chip and tab navigation, and the wide
 * layout.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.ixdarix.lumenvpn.data.CountryGroup
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme
import com.ixdarix.lumenvpn.vpn.VpnStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h1600dp")
class HomeScreenTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Pings of 80, 40 and 120 and names that sort differently let latency order (Amsterdam,
     * Helsinki, Frankfurt) and name order (Amsterdam, Frankfurt, Helsinki) be told apart.
     */
    private val helsinki = ServerOption("fi-1", "fi.example", 443, "Финляндия", "FI", protocolLabel = "VLESS Reality", pingMs = 80, displayName = "Helsinki")
    private val amsterdam = ServerOption("nl-1", "nl.example", 443, "Нидерланды", "NL", protocolLabel = "Hysteria2", pingMs = 40, displayName = "Amsterdam")
    private val frankfurt = ServerOption("de-1", "de.example", 443, "Германия", "DE", protocolLabel = "Trojan", pingMs = 120, displayName = "Frankfurt")

    // What the view model holds and the callbacks change, as the activity wires them.
    private val calls = mutableListOf<String>()
    /**
     * Held in mutableStateOf so that assigning from a test recomposes the shown screen.
     */
    private var status by mutableStateOf(VpnStatus.DISCONNECTED)
    private var stats by mutableStateOf(ConnectionStatsUi())
    private var query by mutableStateOf("")
    private var sort by mutableStateOf(ServerSortOption.LATENCY)
    private var filter by mutableStateOf(ServerListFilter.ALL)
    private var favorites by mutableStateOf(setOf<String>())
    private var selected by mutableStateOf<String?>(null)
    private var tab by mutableStateOf(HomeTab.VPN)
    private var error by mutableStateOf<String?>(null)
    private var profile by mutableStateOf<UserProfile?>(null)

    /**
     * Arguments are positional and must follow HomeScreen's parameter order. de-1 is passed as the
     * only recent server, and the core values are fixed, so picking a core only records a call.
     */
    private fun show() = rule.setContent {
        LumenVpnTheme {
            HomeScreen(
                LocalProfileLibrary(), VpnCoreKind.AUTO, VpnCoreKind.XRAY, {}, { _, _ -> }, {},
                { calls += "core $it" }, {}, profile, emptyList(), 1, null,
                listOf(CountryGroup("", "", "", listOf(helsinki, amsterdam, frankfurt))), selected, false, false,
                status, null, null, error, null, {}, { calls += "connect" }, { calls += "disconnect" }, {}, { calls += "reload" },
                {}, {}, {}, {}, stats, AppUpdateUi(), VpnSettingsUi(), selected, "nl-1", query, sort, filter,
                favorites, listOf("de-1"), tab, null, { query = it }, { sort = it }, { filter = it },
                { calls += "favorite ${it.tag}"; favorites = if (it.tag in favorites) favorites - it.tag else favorites + it.tag },
                { calls += "select ${it.tag}"; selected = it.tag }, { calls += "best" },
                { calls += "tab $it"; tab = it }, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
                { calls += "dismiss"; error = null }, { calls += "dismiss activity" },
            )
        }
    }

    /**
     * Counts matching nodes, so absence reads as 0 rather than failing the way onNodeWithText
     * does.
     */
    private fun SemanticsNodeInteractionsProvider.shown(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * Top edge in root coordinates, used to compare vertical order.
     */
    private fun topOf(text: String) = rule.onNodeWithText(text).getBoundsInRoot().top

    @Test
    fun searchAndFilterNarrowTheList() {
        show()
        rule.onNodeWithText("Helsinki").assertExists()
        rule.onNodeWithText("Amsterdam").assertExists()

        // The query matches only Helsinki, whose country Финляндия begins with it.
        rule.onNode(hasSetTextAction()).performTextInput("финл")
        assertEquals("финл", query)
        assertEquals(1, rule.shown("Helsinki"))
        assertEquals(0, rule.shown("Amsterdam"))
        // Clearing goes through the query callback, so the field returns to empty.
        rule.onNodeWithContentDescription("Очистить поиск").performClick()
        assertEquals("", query)
        rule.onNodeWithText("Amsterdam").assertExists()

        // Recents: the one server used before; favourites: none yet, so the empty card.
        rule.onNodeWithText("Недавние").performClick()
        // Only Frankfurt, de-1, is in the recents passed to the screen.
        assertEquals(ServerListFilter.RECENT, filter)
        rule.onNodeWithText("Frankfurt").assertExists()
        assertEquals(0, rule.shown("Helsinki"))
        rule.onNodeWithText("Избранные").performClick()
        // With no favourites, the empty card replaces the list.
        rule.onNodeWithText("Нет доступных серверов").assertExists()
        assertEquals(0, rule.shown("Frankfurt"))
    }

    @Test
    fun sortMenuOrdersTheServers() {
        show()
        // By latency first: Amsterdam (40) above Helsinki (80) above Frankfurt (120).
        assertTrue(topOf("Amsterdam") < topOf("Helsinki") && topOf("Helsinki") < topOf("Frankfurt"))
        // Tapping the current sort label opens the menu; choosing name order updates sort.
        rule.onNodeWithText("По задержке").performClick()
        rule.onNodeWithText("По названию").performClick()
        assertEquals(ServerSortOption.NAME, sort)
        assertTrue(topOf("Amsterdam") < topOf("Frankfurt") && topOf("Frankfurt") < topOf("Helsinki"))
    }

    @Test
    fun favouriteSelectionBestServerAndReload() {
        show()
        // The recommended server carries the mark; the best-server button asks the view model.
        assertEquals(1, rule.onAllNodes(hasContentDescription("Рекомендуем")).fetchSemanticsNodes().size)
        rule.onNodeWithText("Лучший сервер").performClick()
        // Best server and reload only record calls; the list itself is unchanged.
        rule.onNodeWithContentDescription("Обновить").performClick()

        // Tapping a row selects it, after which its country appears on screen.
        rule.onNodeWithText("Frankfurt").performClick()
        rule.onNodeWithText("Германия", substring = true).assertExists()
        // Under latency order the first favourite button is Amsterdam's, as the recorded favorite
        // nl-1 shows.
        rule.onAllNodes(hasContentDescription("Добавить в избранное"))[0].performClick()
        rule.onNodeWithText("Избранные").performClick()
        rule.onNodeWithContentDescription("Убрать из избранного").assertExists()
        assertEquals(listOf("best", "reload", "select de-1", "favorite nl-1"), calls)
        // Under the favourites filter, only Amsterdam remains.
        assertEquals(1, rule.shown("Amsterdam"))
        assertEquals(0, rule.shown("Helsinki"))
    }

    @Test
    fun orbConnectsAndDisconnectsAndShowsTheStats() {
        show()
        rule.onNodeWithText("Не подключено").assertExists()
        // The connect callback only records, so the test moves status along itself.
        rule.onNodeWithContentDescription("Подключить VPN").performClick()
        status = VpnStatus.CONNECTING
        // While connecting, the orb is disabled, so this click adds nothing to calls.
        rule.onNodeWithContentDescription("VPN подключается").assertIsNotEnabled().performClick()
        status = VpnStatus.CONNECTED
        // Connected status shows the public IP and country joined by a dot, and the session time.
        stats = ConnectionStatsUi(publicIp = "203.0.113.7", publicCountry = "Нидерланды", sessionDurationLabel = "00:01:05")
        rule.onNodeWithText("203.0.113.7 · Нидерланды").assertExists()
        rule.onNodeWithText("00:01:05", substring = true).assertExists()
        rule.onNodeWithContentDescription("Отключить VPN").performClick()
        assertEquals(listOf("connect", "disconnect"), calls)
    }

    @Test
    fun headerBannerCoreChipsAndNavigation() {
        // Set before show so that the banner and profile header appear on first composition.
        error = "Не удалось подключиться"
        profile = UserProfile("anna@example.com", "premium", subscriptionUrl = "https://s", shortUuid = "a", remnawaveUsername = "a")
        show()
        rule.onNodeWithText("anna@example.com").assertExists()
        rule.onNodeWithContentDescription("Premium").assertExists()

        // This single close click is followed in calls by both dismiss entries.
        rule.onNodeWithText("Закрыть").performClick()
        rule.onNodeWithText("Не удалось подключиться").assertDoesNotExist()

        // The chip label stays Авто · Xray because the screen's core values are fixed here; only
        // core MIHOMO is recorded.
        rule.onNodeWithText("Авто · Xray").performClick()
        rule.onNodeWithText("Mihomo").performClick()
        rule.onNodeWithText("Авто · Xray").assertExists()

        // Switching to the profiles tab removes the server list.
        rule.onNodeWithText("Профили").performClick()
        assertEquals(listOf("dismiss", "dismiss activity", "core MIHOMO", "tab PROFILE"), calls)
        assertEquals(0, rule.shown("Amsterdam"))
    }

    @Test
    @Config(qualifiers = "w1000dp-h900dp")
    fun wideLayoutPutsTheStatusBesideTheServers() {
        show()
        // In the wide layout, the orb sits left of the search field and overlaps it vertically.
        val orb = rule.onNodeWithContentDescription("Подключить VPN").getBoundsInRoot()
        val search = rule.onNode(hasSetTextAction()).getBoundsInRoot()
        assertTrue(orb.right <= search.left && search.top < orb.bottom)
        rule.onNodeWithText("Helsinki").assertExists()
    }
}
