/*
 * Renders one composable lambda held in `ComposableSingletons$HybridProfilesBarKt` inside the app
 * theme and checks that it shows the delete-profile action. It then compares the image vector the
 * lambda builds with the library's DeleteOutline icon, first by name and then by the path data of
 * the first root node.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.vector.VectorPath
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProfilesBarSingletonsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun handBuiltDeleteIconDrawsTheLibraryPath() {
        rule.setContent {
            LumenVpnTheme {
                `ComposableSingletons$HybridProfilesBarKt`.`lambda-7`(currentComposer, 0)
            }
        }
        rule.onNodeWithContentDescription("Удалить выбранный профиль").assertIsDisplayed()

        // The lowered lambda inlines the DeleteOutline icon: its path builder calls must give the same nodes.
        val built = v2.d_2.a_3!!
        assertEquals("Filled.DeleteOutline", built.name)
        // pathData is a list of path nodes, so the comparison checks every path command and its
        // coordinates against the library icon.
        assertEquals(
            (Icons.Filled.DeleteOutline.root.first() as VectorPath).pathData,
            (built.root.first() as VectorPath).pathData,
        )
    }
}
