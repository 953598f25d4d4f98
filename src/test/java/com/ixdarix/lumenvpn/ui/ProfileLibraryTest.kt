package com.ixdarix.lumenvpn.ui

import android.net.Uri
import android.os.Looper
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.Profiles
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme
import java.io.File
import kotlinx.coroutines.flow.update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileLibraryTest {
    @get:Rule
    val rule = createComposeRule()

    private val calls = mutableListOf<String>()

    @Test
    fun importsSelectsAndDeletesThroughTheViewModel() {
        val model = MainViewModel(ApplicationProvider.getApplicationContext())
        shadowOf(Looper.getMainLooper()).idle()
        val importing = mutableStateOf(true)
        rule.setContent {
            val state by model.uiState.collectAsState()
            LumenVpnTheme {
                if (importing.value) {
                    PersonalProfileImportDialog(state.isLoading, model::importLocalProfile) { importing.value = false }
                } else {
                    ProfileLibrarySheet(
                        state.profile, state.localLibrary, state.isLoading, model::selectLocalProfile, {},
                        model::deleteLocalProfile, model::openIxdaRix, {},
                    )
                }
            }
        }
        fun library() = model.uiState.value.localLibrary
        fun import(name: String, body: String) {
            importing.value = true
            rule.onNodeWithText("Добавить").assertIsNotEnabled()
            rule.onNodeWithText("Название").performTextInput(name)
            rule.onNodeWithText("Подписка, VPN-ссылка, JSON/YAML или AWG .conf").performTextInput(body)
            rule.onNodeWithText("Добавить").assertIsEnabled().performClick()
            settle { library().profiles.any { it.name == name } && !model.uiState.value.isLoading }
        }
        import("Дом", Profiles.vless)
        import("Работа", Profiles.awg)
        // An import selects the new profile.
        val (home, work) = library().profiles
        assertEquals(work.id, library().selectedId)

        rule.onNodeWithText("Дом").performClick()
        settle { library().selectedId == home.id }
        // The account entry without a saved token opens the account instead of selecting it.
        model._uiState.update { it.copy(activeTab = HomeTab.VPN, profile = ACCOUNT) }
        rule.onNodeWithText("Bluefield Connect").performClick()
        settle { model.uiState.value.activeTab == HomeTab.PROFILE }
        assertEquals(home.id, library().selectedId)

        // Only the selected profile can be deleted, and only after confirming.
        rule.onNodeWithContentDescription("Удалить выбранный профиль").performClick()
        rule.onNodeWithText("Отмена").performClick()
        rule.onNodeWithText("Удалить профиль?").assertDoesNotExist()
        rule.onNodeWithContentDescription("Удалить выбранный профиль").performClick()
        rule.onNodeWithText("Удалить").performClick()
        settle { library().profiles.map { it.id } == listOf(work.id) }
        assertEquals(work.id, library().selectedId)
    }

    @Test
    fun withoutAccountOffersAddAndLogin() {
        rule.setContent {
            LumenVpnTheme {
                ProfileLibrarySheet(
                    null, LocalProfileLibrary(), false, { calls += "select $it" }, { calls += "add" },
                    { calls += "delete" }, { calls += "login" }, { calls += "dismiss" },
                )
            }
        }
        rule.onNodeWithText("Пока нет профилей. Добавьте ссылку на подписку или свой конфиг — аккаунт не нужен.").assertExists()
        rule.onNodeWithText("Добавить профиль или подписку").performClick()
        rule.onNodeWithText("Подключить аккаунт Brightmoor").performClick()
        assertEquals(listOf("add", "dismiss", "login"), calls)
    }

    @Test
    fun readsUtf8UpToExactly5MiB() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val text = "Сервер ✓ ".repeat(1000)
        val utf8 = File(context.cacheDir, "utf8.txt").apply { writeBytes(text.toByteArray(Charsets.UTF_8)) }
        assertEquals(text, readProfileText(context, Uri.fromFile(utf8)))
        val limit = 5 * 1024 * 1024
        val full = File(context.cacheDir, "full.txt").apply { writeBytes(ByteArray(limit) { 'x'.code.toByte() }) }
        assertEquals(limit, readProfileText(context, Uri.fromFile(full)).length)
        full.appendBytes(byteArrayOf('x'.code.toByte()))
        assertThrows(IllegalArgumentException::class.java) { readProfileText(context, Uri.fromFile(full)) }
    }

    /** Runs the main looper, where the view model's work resumes, until [done] holds. */
    private fun settle(done: () -> Boolean) {
        repeat(250) {
            if (done()) return rule.waitForIdle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        throw AssertionError("not settled")
    }

    private companion object {
        val ACCOUNT = UserProfile(
            email = "anna@example.com", plan = "premium", subscriptionUrl = "https://sub.example/a",
            shortUuid = "a1", remnawaveUsername = "anna",
        )
    }
}
