/*
 * Drives MainActivity's auth screen under Robolectric through the Compose test rule, with StandIn
 * started once for the class and downloads shadowed by DownloadManagerStandIn. Each test clears
 * the session store first so the app starts signed out, launches the activity, waits for texts to
 * appear, then checks both the screen and the stored token. typeAccount holds the shared
 * launch-and-fill steps, hands the open scenario to the test's block and closes it when the block
 * returns.
 */
package com.ixdarix.lumenvpn

import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.data.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.android.DownloadManagerStandIn

/** The auth screen as MainActivity shows it, against the backend stand-in (stubs/backend). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DownloadManagerStandIn::class])
class AuthFlowTest {
    /**
     * Runs once before any test in the class, so each test's account and update calls reach an
     * already started StandIn.
     */
    companion object {
        @BeforeClass @JvmStatic fun standIn() = StandIn.start()
    }

    /**
     * An empty rule launches nothing itself; it finds whatever Compose content the
     * ActivityScenario puts up.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<LumenVpnApp>()

    /**
     * Polls for up to 20 seconds until some node's text contains text, as a substring, and fails
     * the test on timeout.
     */
    private fun waitForText(text: String) = rule.waitUntil(20_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Launches MainActivity without a session and types the account into the auth screen's fields. */
    private fun typeAccount(email: String, password: String, then: (ActivityScenario<MainActivity>) -> Unit) {
        // Clearing the token before launch makes MainActivity open on the auth screen rather than
        // the home screen.
        runBlocking { app.sessionStore.clear() }
        // use closes the scenario after then returns, also when it throws.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitForText("Продолжить без аккаунта")
            // The fields are found by their label text, so a changed label breaks every auth test.
            rule.onNodeWithText("Номер телефона").performTextInput(email)
            rule.onNodeWithText("Пароль").performTextInput(password)
            then(scenario)
        }
    }

    @Test
    fun loginReachesTheHomeScreenWithTheAccountsTokenStored() {
        // newAccount registers an account with this password and returns its email first; the
        // second value is not needed here.
        val (email, _) = StandIn.newAccount("correct horse")
        typeAccount(email, "correct horse") { scenario ->
            rule.onNodeWithText("Войти").performScrollTo().performClick()
            waitForText("Профили")
            // The account's profile is fetched with the token the login stored.
            rule.waitUntil(20_000) {
                var shown: String? = null
                // The email is read inside onActivity on the main thread and compared outside it;
                // the wait ends once the profile for this account has loaded.
                scenario.onActivity { shown = it.viewModel.uiState.value.profile?.email }
                shown == email
            }
            // The token must still be in the store after the home screen has loaded.
            assertNotNull(runBlocking { app.sessionStore.getToken() })
        }
    }

    @Test
    fun aWrongPasswordSubmittedWithDoneShowsTheRefusal() {
        val (email, _) = StandIn.newAccount("correct horse")
        typeAccount(email, "wrong horse") {
            // Submitting with the password field's IME action instead of the button checks that
            // the keyboard's action also sends the login.
            rule.onNodeWithText("Пароль").performImeAction()
            waitForText("Неверный email или пароль")
            // A refused login leaves the app on the auth screen with no token saved.
            rule.onNodeWithText("Профили").assertDoesNotExist()
            assertNull(runBlocking { app.sessionStore.getToken() })
        }
    }

    @Test
    fun theUpdateBannerDownloadsTheOfferedUpdate() {
        // Signed out: the update banner is expected without any login.
        runBlocking { app.sessionStore.clear() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitForText("Доступно обновление")
            rule.onNodeWithText("Доступно обновление", substring = true).performClick()
            // AppUpdateManager downloads and checks the APK, then asks for the right to install it.
            // readyToInstall is set just before the request starts, on the download's own thread.
            rule.waitUntil(20_000) { shadowOf(app).peekNextStartedActivity() != null }
            scenario.onActivity { assertTrue(it.viewModel.uiState.value.updateDownload.readyToInstall) }
            // This test grants no install permission, so the started activity is the
            // unknown-sources settings screen, not the installer.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        }
    }
}
