package com.ixdarix.lumenvpn

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.ixdarix.lumenvpn.data.StandIn
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.android.DownloadManagerStandIn

/**
 * The start command (README): starts the backend stand-in (stubs/backend), then LumenVpnApp and
 * MainActivity under Robolectric, lets the screen settle, prints the texts on screen and saves a PNG
 * of it (target/start/screen-N.png), then does the steps given in -Dsteps, one screen print and PNG
 * after each. Steps are separated by ';': `tap:Text` taps what shows Text, `type:Label=value` types
 * into the field labelled Label, `back` goes back. Its name keeps it out of the normal test run:
 *
 *     mvn -B test -Dtest=StartApp -Dsteps='tap:Нет аккаунта — зарегистрироваться;type:Номер телефона=user@example.com;type:Пароль=correct horse;tap:Создать аккаунт'
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [DownloadManagerStandIn::class])
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        // The backend, subscription and update hosts are the stand-in server's (stubs/backend).
        StandIn.start()
        val steps = System.getProperty("steps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            settle()
            show(scenario, 0, "start")
            steps.forEachIndexed { index, step ->
                when {
                    step == "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                    step.startsWith("tap:") -> {
                        val node = rule.onNodeWithText(step.removePrefix("tap:"))
                        // Scrolled into view first where it stands in a scrolling container.
                        runCatching { node.performScrollTo() }
                        node.performClick()
                    }
                    step.startsWith("type:") -> {
                        val (label, value) = step.removePrefix("type:").split('=', limit = 2)
                        rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)
                    }
                    else -> error("Unknown step '$step': use tap:Text, type:Label=value or back")
                }
                settle()
                show(scenario, index + 1, step)
            }
        }
    }

    /** Lets the app's work on other threads (stores, network) come back and the screen recompose. */
    private fun settle() {
        repeat(10) {
            rule.waitForIdle()
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
        }
        rule.waitForIdle()
    }

    private fun show(scenario: ActivityScenario<MainActivity>, index: Int, step: String) {
        println("=== screen $index ($step)")
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::printTexts)
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/start/screen-$index.png").absoluteFile
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== saved ${file.path}")
        }
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
        node.children.forEach(::printTexts)
    }
}
