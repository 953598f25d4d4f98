/*
 * Renders the home screen's profile tab item inside a LazyColumn and checks the text it shows and
 * the actions its taps fire. Each callback only records a label in place of the real action.
 * Because calls keeps those labels in tap order, one assertEquals per test checks both which
 * actions ran and their sequence. The tab writes the settings flag and the premium flag directly
 * as state objects. The last test renders the update card alone and drives it by replacing its
 * AppUpdateUi step by step.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ixdarix.lumenvpn.data.UserDevice
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProfileTabTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit creates a fresh instance for each test, so every test starts with an empty list.
     */
    private val calls = mutableListOf<String>()
    /**
     * The tab receives this as state, so the settings tap sets it to true instead of calling a
     * lambda, and it never appears in calls.
     */
    private val showSettings = mutableStateOf(false)
    /**
     * 1_610_612_736 is 1.5 × 1024³ and 10_737_418_240 is 10 × 1024³, which the traffic line shows
     * as 1.50 and 10.00; deviceCount 2 of deviceLimit 5 gives 2/5.
     */
    private val profile = UserProfile(
        email = "anna@example.com", plan = "premium", subscriptionUrl = "https://sub.example/a",
        shortUuid = "a1", trafficUsedBytes = 1_610_612_736, trafficLimitBytes = 10_737_418_240,
        remnawaveUsername = "anna", deviceLimit = 5, deviceCount = 2,
    )
    /**
     * Only the second device is not marked current, so it is the one entry expected to offer
     * removal.
     */
    private val devices = listOf(
        UserDevice(hwid = "hw-this", platform = "Android", osVersion = "15", deviceModel = "Pixel 9", isCurrent = true),
        UserDevice(hwid = "hw-old", platform = "Android", osVersion = "13", deviceModel = "Galaxy S21"),
    )

    /** The profile tab as the home screen's list item holds it, with its premium dialog flag. */
    private fun showTab(profile: UserProfile?, isPremium: Boolean) {
        rule.setContent {
            LumenVpnTheme {
                val showPremium = remember { mutableStateOf(false) }
                LazyColumn {
                    item {
                        // The call returns the item's content, which is then run on the
                        // LazyItemScope receiver.
                        HomeScreenHomeScreenClosure33x4x1x1x1x2(
                            profile, devices, 5, null, false, AppUpdateUi(), isPremium,
                            { calls += "refresh" }, { calls += "reload" }, { calls += "remove $it" },
                            { calls += "download" }, { calls += "check" }, showSettings, VpnSettingsUi(),
                            showPremium, { calls += "logout" },
                        )(this)
                    }
                }
                // The dialog appears only after the tab's premium tap has set the flag, and its
                // close button clears the flag again.
                if (showPremium.value) PremiumDialog(onDismiss = { showPremium.value = false })
            }
        }
    }

    @Test
    fun accountShowsPlanTrafficAndDevicesAndRefreshesAndLogsOut() {
        showTab(profile, isPremium = true)
        rule.onNodeWithText("anna@example.com").assertExists()
        rule.onNodeWithText("premium").assertExists()
        rule.onNodeWithText("Трафик 1.50 ГБ / 10.00 ГБ").assertExists()
        rule.onNodeWithText("Устройства 2/5").assertExists()
        rule.onNodeWithContentDescription("Обновить профиль").performClick()
        rule.onNodeWithText("Настройки VPN").performClick()
        // The entry is scrolled into view first, so the click reaches it even when it lies below
        // the visible part of the list.
        rule.onNodeWithText("Выйти").performScrollTo().performClick()
        assertEquals(listOf("refresh", "logout"), calls)
        assertEquals(true, showSettings.value)
    }

    @Test
    fun devicesReloadAndRemoveAnotherDevice() {
        showTab(profile, isPremium = true)
        rule.onNodeWithText("Pixel 9").assertExists()
        rule.onNodeWithText("Обновить").performClick()
        // Only the other device offers removal.
        rule.onNodeWithText("Убрать").performClick()
        // The remove label carries hw-old, the hwid of the device that is not current.
        assertEquals(listOf("reload", "remove hw-old"), calls)
    }

    @Test
    fun premiumDialogShowsTheContactAndCloses() {
        showTab(null, isPremium = false)
        rule.onNodeWithText("Без аккаунта").assertExists()
        rule.onNodeWithText("Premium").performClick()
        rule.onNodeWithText("По покупке Premium обращайтесь в Telegram:\n@sample_contact").assertExists()
        rule.onNodeWithText("Закрыть").performClick()
        rule.onNodeWithText("Закрыть").assertDoesNotExist()
    }

    @Test
    fun updateCardChecksDownloadsAndShowsProgressStatusAndErrors() {
        // The state is created outside setContent, so each assignment below recomposes the card in
        // place.
        val state = mutableStateOf(AppUpdateUi())
        rule.setContent {
            LumenVpnTheme {
                UpdateSettingsCard(state.value, { calls += "download" }, { calls += "check" })
            }
        }
        rule.onNodeWithText("Установлена актуальная версия").assertExists()
        rule.onNodeWithText("Проверить обновления").performClick()
        state.value = AppUpdateUi(isBusy = true)
        rule.onNodeWithText("Проверяем…").assertExists()

        state.value = AppUpdateUi(availableVersion = "1.4.0", changelog = "Новые серверы", mandatory = true)
        rule.onNodeWithText("Доступна версия 1.4.0").assertExists()
        rule.onNodeWithText("Новые серверы").assertExists()
        rule.onNodeWithText("Важно").assertExists()
        rule.onNodeWithText("Обновить до 1.4.0").assertIsEnabled().performClick()

        // A progress of 0.42f is expected as 42%, and with isBusy true the download button turns
        // disabled.
        state.value = state.value.copy(progress = 0.42f, statusLabel = "Скачивание", isBusy = true)
        rule.onNodeWithText("42%").assertExists()
        rule.onNodeWithText("Скачивание").assertExists()
        rule.onNodeWithText("Обновить до 1.4.0").assertIsNotEnabled()

        state.value = state.value.copy(progress = null, isBusy = false, errorMessage = "Контрольная сумма не совпала")
        rule.onNodeWithText("Контрольная сумма не совпала").assertExists()
        // Only the two clicks made on enabled buttons were recorded, check first and then
        // download.
        assertEquals(listOf("check", "download"), calls)
    }
}
