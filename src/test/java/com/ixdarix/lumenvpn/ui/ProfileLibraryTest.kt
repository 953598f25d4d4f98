package com.ixdarix.lumenvpn.ui

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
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
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.LocalProfileLibrary
import com.ixdarix.lumenvpn.data.LocalVpnProfile
import com.ixdarix.lumenvpn.data.UserProfile
import com.ixdarix.lumenvpn.data.VpnCoreKind
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProfileLibraryTest {
    @get:Rule
    val rule = createComposeRule()

    private val calls = mutableListOf<String>()
    private val account = UserProfile(
        email = "anna@example.com", plan = "premium", subscriptionUrl = "https://sub.example/a",
        shortUuid = "a1", remnawaveUsername = "anna",
    )
    private val library = LocalProfileLibrary(
        profiles = listOf(
            LocalVpnProfile("home", "Дом", "vless://a@h:443#x", LocalProfileFormat.XRAY_SUBSCRIPTION, core = VpnCoreKind.XRAY),
            LocalVpnProfile("work", "Работа", "vless://b@w:443#y", LocalProfileFormat.XRAY_SUBSCRIPTION, url = "https://w/sub"),
        ),
        selectedId = "home",
    )

    private fun showSheet(account: UserProfile?, library: LocalProfileLibrary) = rule.setContent {
        LumenVpnTheme {
            ProfileLibrarySheet(
                account, library, false, { calls += "select $it" }, { calls += "add" }, { calls += "delete" },
                { calls += "login" }, { calls += "dismiss" },
            )
        }
    }

    @Test
    fun selectsTheAccountOrALocalProfile() {
        showSheet(account, library)
        rule.onNodeWithText("Конфиг · ${VpnCoreKind.XRAY.label}").assertExists()
        rule.onNodeWithText("Работа").performClick()
        rule.onNodeWithText("Bluefield Connect").performClick()
        assertEquals(listOf("select work", "dismiss", "select null", "dismiss"), calls)
    }

    @Test
    fun withoutAccountOffersAddAndLogin() {
        showSheet(null, LocalProfileLibrary())
        rule.onNodeWithText("Пока нет профилей. Добавьте ссылку на подписку или свой конфиг — аккаунт не нужен.").assertExists()
        rule.onNodeWithText("Добавить профиль или подписку").performClick()
        rule.onNodeWithText("Подключить аккаунт Brightmoor").performClick()
        assertEquals(listOf("add", "dismiss", "login"), calls)
    }

    @Test
    fun deletesTheSelectedProfileOnlyAfterConfirming() {
        showSheet(account, library)
        // Only the selected profile carries the delete icon.
        rule.onNodeWithContentDescription("Удалить выбранный профиль").performClick()
        rule.onNodeWithText("Удалить профиль?").assertExists()
        rule.onNodeWithText("Отмена").performClick()
        rule.onNodeWithText("Удалить профиль?").assertDoesNotExist()
        rule.onNodeWithContentDescription("Удалить выбранный профиль").performClick()
        rule.onNodeWithText("Удалить").performClick()
        rule.onNodeWithText("Удалить профиль?").assertDoesNotExist()
        assertEquals(listOf("delete"), calls)
    }

    @Test
    fun importsATypedProfile() {
        rule.setContent {
            LumenVpnTheme {
                PersonalProfileImportDialog(false, { name, body -> calls += "import $name $body" }, { calls += "dismiss" })
            }
        }
        rule.onNodeWithText("Добавить").assertIsNotEnabled()
        rule.onNodeWithText("Название").performTextInput("Мой сервер")
        rule.onNodeWithText("Подписка, VPN-ссылка, JSON/YAML или AWG .conf").performTextInput("vless://id@host:443#n")
        rule.onNodeWithText("Добавить").assertIsEnabled().performClick()
        assertEquals(listOf("import Мой сервер vless://id@host:443#n", "dismiss"), calls)
    }

    @Test
    fun importsAPickedFileAndRefusesOneOver5MiB() {
        val dir = ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir
        val big = File(dir, "big.yaml").apply { writeBytes(ByteArray(5 * 1024 * 1024 + 1) { 'a'.code.toByte() }) }
        val good = File(dir, "good.yaml").apply { writeText("proxies: [] # Привет") }
        val picked = ArrayDeque(listOf(big, good))
        val launched = mutableListOf<List<String>>()
        // The activity's result registry, answering the document picker with the next file.
        val owner = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(
                    requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?,
                ) {
                    @Suppress("UNCHECKED_CAST")
                    launched += (input as Array<String>).toList()
                    dispatchResult(requestCode, Uri.fromFile(picked.removeFirst()))
                }
            }
        }
        rule.setContent {
            LumenVpnTheme {
                CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) {
                    PersonalProfileImportDialog(false, { name, body -> calls += "import $name $body" }, {})
                }
            }
        }
        rule.onNodeWithText("Название").performTextInput("Файл")
        rule.onNodeWithText("Выбрать файл").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Не удалось прочитать UTF-8 файл до 5 МБ")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Добавить").assertIsNotEnabled()
        rule.onNodeWithText("Выбрать файл").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("proxies: [] # Привет")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Не удалось прочитать UTF-8 файл до 5 МБ").assertDoesNotExist()
        rule.onNodeWithText("Добавить").performClick()
        assertEquals("application/json", launched.first().first())
        assertEquals(listOf("import Файл proxies: [] # Привет"), calls)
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
}
