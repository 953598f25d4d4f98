/*
 * Drives the profile library through the real MainActivity as a guest: opening and closing the
 * sheet, adding one profile from typed text and one from a picked file, selecting, confirming a
 * delete, and reaching the account screen, each checked against LocalProfilesStore. A second test
 * checks the size limit and UTF-8 decoding of readProfileText. settle polls the main looper until
 * a condition holds.
 */
package com.ixdarix.lumenvpn.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.MainActivity
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.LocalProfilesStore
import com.ixdarix.lumenvpn.data.Profiles
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h640dp")
class ProfileLibraryTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<LumenVpnApp>()

    /** As a guest opens them: the library sheet, the import dialog over it, one typed and one picked. */
    @Test
    fun importsSelectsAndDeletesThroughTheApp() {
        // With no saved session, the app starts on the account screen with its guest entry.
        runBlocking { app.sessionStore.clear() }
        // An AWG config in the cache directory, later returned as the picker's answer.
        val picked = File(app.cacheDir, "work.conf").apply { writeText(Profiles.awg) }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            fun library() = LocalProfilesStore(app).load()
            fun openLibrary() = rule.onNodeWithContentDescription("Профили и подписки").performClick()
            settle { rule.onAllNodesWithText("Продолжить без аккаунта").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Продолжить без аккаунта").performClick()
            settle { rule.onAllNodesWithContentDescription("Профили и подписки").fetchSemanticsNodes().isNotEmpty() }
            openLibrary()
            // The empty-library text, used to tell when the sheet is open.
            val empty = "Пока нет профилей. Добавьте ссылку на подписку или свой конфиг — аккаунт не нужен."
            rule.onNodeWithText(empty).assertExists()
            // The navigation bar's back button, shown while the library is open, closes it.
            rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).onFirst().performClick()
            settle { rule.onAllNodesWithText(empty).fetchSemanticsNodes().isEmpty() }
            openLibrary()

            rule.onNodeWithText("Добавить профиль или подписку").performClick()
            // With name and body both empty, adding is disabled.
            rule.onNodeWithText("Добавить").assertIsNotEnabled()
            rule.onNodeWithText("Название").performTextInput("Дом")
            rule.onNodeWithText("Подписка, VPN-ссылка, JSON/YAML или AWG .conf").performTextInput(Profiles.links)
            rule.onNodeWithText("Добавить").assertIsEnabled().performClick()
            // The new profile is selected and its servers listed on the VPN tab.
            settle { library().profiles.map { it.name } == listOf("Дом") }
            val home = library().profiles.single()
            // A newly added profile becomes the selected one.
            assertEquals(home.id, library().selectedId)
            settle { rule.onAllNodesWithText("3 / 3").fetchSemanticsNodes().isNotEmpty() }

            // The second one from a file: the picker's answer fills the body.
            rule.onNodeWithText("Добавить профиль или подписку").performClick()
            rule.onNodeWithText("Название").performTextInput("Работа")
            rule.onNodeWithText("Выбрать файл").performClick()
            scenario.onActivity {
                // The file button starts an ACTION_OPEN_DOCUMENT request for a result; answering
                // it with the file's URI fills the body field.
                val request = shadowOf(it).nextStartedActivityForResult.intent
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
                shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
            }
            settle { rule.onAllNodesWithText(Profiles.awg).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Добавить").performClick()
            settle { library().profiles.size == 2 }
            val work = library().profiles.last()
            // The format is detected from the body as AMNEZIA_WG.
            assertEquals(LocalProfileFormat.AMNEZIA_WG, work.format)
            // As with the first profile, the latest one is selected.
            assertEquals(work.id, library().selectedId)

            // Selecting closes the sheet; only the selected profile can be deleted, after confirming.
            rule.onNodeWithText("Дом").performClick()
            // Tapping Дом selects it and the sheet closes, so it is reopened next.
            settle { library().selectedId == home.id }
            openLibrary()
            rule.onNodeWithContentDescription("Удалить выбранный профиль").performClick()
            // Cancelling closes the confirmation without deleting.
            rule.onNodeWithText("Отмена").performClick()
            rule.onNodeWithText("Удалить профиль?").assertDoesNotExist()
            rule.onNodeWithContentDescription("Удалить выбранный профиль").performClick()
            rule.onNodeWithText("Удалить").performClick()
            // Deleting the selected Дом leaves Работа, which becomes selected.
            settle { library().profiles.map { it.id } == listOf(work.id) }
            assertEquals(work.id, library().selectedId)

            // The account entry, with no saved token, opens the account screen.
            rule.onNodeWithText("Подключить аккаунт Brightmoor").performClick()
            // Waits for the guest entry, which the account screen shows.
            settle { rule.onAllNodesWithText("Продолжить без аккаунта").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /**
     * readProfileText must decode UTF-8 whole and accept exactly 5 MiB, but refuse one byte more.
     */
    @Test
    fun readsUtf8UpToExactly5MiB() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Nine characters repeated 1000 times: Сервер takes 12 bytes, ✓ takes three and the two
        // spaces one each, so 17000 bytes with multibyte characters throughout.
        val text = "Сервер ✓ ".repeat(1000)
        val utf8 = File(context.cacheDir, "utf8.txt").apply { writeBytes(text.toByteArray(Charsets.UTF_8)) }
        assertEquals(text, readProfileText(context, Uri.fromFile(utf8)))
        val limit = 5 * 1024 * 1024
        val full = File(context.cacheDir, "full.txt").apply { writeBytes(ByteArray(limit) { 'x'.code.toByte() }) }
        // Every byte is x, one UTF-8 byte each, so the text length equals the 5,242,880-byte
        // limit.
        assertEquals(limit, readProfileText(context, Uri.fromFile(full)).length)
        full.appendBytes(byteArrayOf('x'.code.toByte()))
        // One byte over the limit is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { readProfileText(context, Uri.fromFile(full)) }
    }

    /** Runs the main looper, where the view model's work resumes, until [done] holds. */
    private fun settle(done: () -> Boolean) {
        // Up to 250 rounds of 20 ms, about five seconds; on success it waits for Compose to go
        // idle before returning.
        repeat(250) {
            if (done()) return rule.waitForIdle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Fails the test if the condition never held.
        throw AssertionError("not settled")
    }
}
