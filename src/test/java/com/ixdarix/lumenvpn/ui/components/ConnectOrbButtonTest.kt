/*
 * Drives ConnectOrbButton through its disconnected, connecting and connected states by changing
 * two state-backed fields. At each step it checks the content description, the state description,
 * whether the orb is enabled, and the click count. The button is called with an explicit composer
 * and the changed and default bitmasks, so the test also exercises that calling form.
 */
package com.ixdarix.lumenvpn.ui.components

import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConnectOrbButtonTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * These fields are delegated to mutable state, so assigning them from the test restarts the
     * composition that read them.
     */
    private var connected by mutableStateOf(false)
    private var connecting by mutableStateOf(false)

    @Test
    fun orbRendersThroughTheLoweredCodeAndFollowsItsState() {
        var clicks = 0
        rule.setContent {
            // The default mask 8 is 1 shl 3, so the fourth argument, passed as null, is replaced
            // by its default value.
            LumenVpnTheme {
                // The lowered signature: modifier left to its default (mask 8).
                ConnectOrbButton(connected, connecting, { clicks++; connecting = true }, null, currentComposer, 0, 8)
            }
        }

        rule.onNodeWithContentDescription("Подключить VPN")
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Отключено"))
            .performClick()
        // The click lambda also sets connecting, which puts the orb into the state checked next.
        assertEquals(1, clicks)

        // Connecting: the restarted scope shows the new state and the orb no longer takes clicks.
        rule.onNodeWithContentDescription("VPN подключается").assertIsNotEnabled().performClick()
        // The count is still 1 because the disabled orb ignores the click.
        assertEquals(1, clicks)

        connecting = false
        connected = true
        rule.onNodeWithContentDescription("Отключить VPN")
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Подключено"))
            .performClick()
        assertEquals(2, clicks)
    }
}
