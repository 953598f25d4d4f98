/*
 * Drives AuthScreen on its own and records what its callbacks receive. It checks that login needs
 * both fields, that registration enforces a minimum password length, and the order of the login,
 * mode switch, register and guest calls.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun loweredEntryLogsInAndRegistersWithTheLengthRule() {
        // Each callback appends a line here; the final assertion checks their order and arguments.
        val calls = mutableListOf<String>()
        rule.setContent {
            LumenVpnTheme {
                // The lowered form the activity's content calls, every argument given.
                AuthScreen(
                    false, null, null, {}, { user, password -> calls += "login $user $password" },
                    { user, password -> calls += "register $user $password" }, { calls += "mode $it" },
                    { calls += "guest" }, currentComposer, 0, 0,
                )
            }
        }

        // With both fields empty, the login button is disabled.
        rule.onNodeWithText("Войти").assertIsNotEnabled()
        rule.onNodeWithText("Номер телефона").performTextInput("+79001234567")
        rule.onNodeWithText("Пароль").performTextInput("secret")
        // The button may sit below the visible area, so it is scrolled to before the checks.
        rule.onNodeWithText("Войти").performScrollTo().assertIsEnabled().performClick()

        // Registration clears the password and needs at least eight characters.
        rule.onNodeWithText("Нет аккаунта — зарегистрироваться").performScrollTo().performClick()
        // Seven characters: one short of the limit.
        rule.onNodeWithText("Пароль").performTextInput("1234567")
        rule.onNodeWithText("Создать аккаунт").performScrollTo().assertIsNotEnabled()
        // Appending 8 makes 12345678, eight characters, which enables the button.
        rule.onNodeWithText("Пароль").performTextInput("8")
        rule.onNodeWithText("Создать аккаунт").performScrollTo().assertIsEnabled().performClick()
        rule.onNodeWithText("Продолжить без аккаунта").performScrollTo().performClick()

        // The phone number survives the mode switch, which reports true.
        assertEquals(
            listOf("login +79001234567 secret", "mode true", "register +79001234567 12345678", "guest"),
            calls,
        )
    }
}
