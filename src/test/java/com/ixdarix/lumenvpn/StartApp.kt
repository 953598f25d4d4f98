package com.ixdarix.lumenvpn

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.data.StandIn
import com.ixdarix.lumenvpn.vpn.VpnTileService
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVpnService
import stubs.android.DeviceStandIns
import stubs.android.DownloadManagerStandIn
import stubs.android.StatusBarStandIn
import stubs.android.TileHostStandIn
import stubs.android.TunnelStandIn

/**
 * The start command (README): starts the backend stand-in (stubs/backend), then LumenVpnApp and
 * MainActivity under Robolectric, lets the screen settle, prints the texts on screen (a toggle's state
 * and a selection before its text: `[on]`, `[off]`, `[x]`, `[ ]`) and, with native graphics, saves a
 * PNG of it with the dialogs' and sheets' windows over it (target/start/screen-N.png), then does the
 * steps given in -Dsteps, one screen print after each. Steps are separated by ';': `tap:Text` taps what
 * shows Text or has it as its description, `type:Label=value` types into the field labelled Label,
 * `back` goes back, `pick:PATH` answers the file picker with that file, `tile` taps the Quick Settings
 * tile, `network:wifi` or `network:mobile` moves the device to that network. It also plays the device's
 * part: the linker, core and tunnel stand-ins (stubs/android), notifications and the VPN consent
 * allowed, installs from this app allowed, four launcher apps, the tile-adding prompt accepted, each
 * service the app starts run and each MainActivity it starts put on top. A failed step ends the run
 * with an error naming it (the pom runs it once). Its name keeps it out of the normal test run:
 *
 *     mvn -B test -Dtest=StartApp -Dsteps='tap:Нет аккаунта — зарегистрироваться;type:Номер телефона=user@example.com;type:Пароль=correct horse;tap:Создать аккаунт'
 */
@RunWith(RobolectricTestRunner::class)
// A 320dp-wide phone: on a wider screen Robolectric's window layout measures a dialog window at two
// widths in every traversal (ViewRootImpl.measureHierarchy for wrap-content windows), and a text field
// in a dialog then never stops relaying out, so Compose never gets idle (the import and split
// tunnelling dialogs). A device lays the window out once.
@Config(
    qualifiers = "w320dp-h640dp-xhdpi",
    shadows = [DownloadManagerStandIn::class, TunnelStandIn::class, TileHostStandIn::class, StatusBarStandIn::class],
)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: LumenVpnApp get() = ApplicationProvider.getApplicationContext()
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private var tile: VpnTileService? = null
    private var started: Intent? = null
    private val screens = mutableListOf<ActivityScenario<MainActivity>>()
    private val scenario get() = screens.last()
    private var mark = ""

    @Test
    fun start() {
        // The backend, subscription and update hosts are the stand-in server's (stubs/backend).
        StandIn.start()
        device()
        val steps = System.getProperty("steps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty)
        screens += ActivityScenario.launch(MainActivity::class.java)
        settle()
        show(0, "start")
        try { steps.forEachIndexed { index, step ->
            runCatching { when {
                step == "back" -> {
                    var finished = false
                    scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); finished = it.isFinishing }
                    // A MainActivity the app started on top goes when it finishes, and the one under it comes back.
                    if (finished && screens.size > 1) screens.removeLast().close().also { scenario.moveToState(Lifecycle.State.RESUMED) }
                }
                step.startsWith("tap:") -> {
                    // A text or an icon's description, on what takes clicks.
                    val label = step.removePrefix("tap:")
                    val shows = hasText(label) or hasContentDescription(label)
                    // Scrolled into view first: a list composes only what it shows. A server's card
                    // shows its flag before its name, so a text that holds the label counts too.
                    val holds = shows or hasText(label, substring = true)
                    val lists = rule.onAllNodes(hasScrollToNodeAction())
                    lists.fetchSemanticsNodes().indices.firstOrNull { runCatching { lists[it].performScrollToNode(holds) }.isSuccess }
                    val exact = rule.onAllNodes(shows and hasClickAction())
                    // Of several, the last: the one in the window on top (a sheet or a dialog).
                    val node = (if (exact.fetchSemanticsNodes().isEmpty()) rule.onAllNodes(holds and hasClickAction()) else exact).onLast()
                    runCatching { node.performScrollTo() }
                    node.performClick()
                }
                step.startsWith("type:") -> {
                    val (label, value) = step.removePrefix("type:").split('=', limit = 2)
                    rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)
                }
                // The system's picker hands back the chosen file to the activity that asked.
                step.startsWith("pick:") -> scenario.onActivity {
                    val file = File(step.removePrefix("pick:")).absoluteFile
                    shadowOf(it).receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
                }
                // The system UI binds the tile, shows it and passes on the user's tap.
                step == "tile" -> {
                    val service = tile ?: Robolectric.buildService(VpnTileService::class.java).create().get()
                    tile = service
                    service.onStartListening()
                    service.onClick()
                }
                step.startsWith("network:") -> network(step.removePrefix("network:") == "wifi")
                else -> error("use tap:, type:, back, pick:, tile or network:")
            } }.onFailure { throw AssertionError("Step ${index + 1} '$step' failed: ${it.message}", it) }
            settle()
            tile?.qsTile?.let { println("=== tile: ${listOf("unavailable", "inactive", "active")[it.state]}, ${it.label}, ${it.subtitle}") }
            show(index + 1, step)
        } } finally {
            // The app's process ends, also after a failed step: its services, and the core a connected VPN runs, with it.
            services.values.forEach { it.destroy() }
            screens.reversed().forEach { it.close() }
        }
    }

    /** The device and its user's standing answers. */
    private fun device() {
        DeviceStandIns.install(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowVpnService.setPrepareResult(null)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        listOf("org.example.mail" to "Почта", "org.example.bank" to "Банк", "org.example.maps" to "Карты", "org.example.music" to "Музыка")
            .forEach { (name, label) -> DeviceStandIns.installLauncherApp(app, name, label) }
    }

    /** The device's active network becomes Wi-Fi or mobile, and the network callbacks hear of it. */
    private fun network(wifi: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network!!, capabilities) }
    }

    /**
     * Lets the app's work on other threads (stores, network, core) come back and the screen recompose;
     * runs each service the app starts (created once, then a start command per intent) and prints each
     * activity it starts.
     */
    private fun settle() {
        repeat(10) {
            rule.waitForIdle()
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            generateSequence { shadowOf(app).nextStartedService }.forEach { intent ->
                val name = intent.component!!.className
                val service = services.getOrPut(name) {
                    Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
                }
                service.withIntent(intent).startCommand(0, 1)
            }
            TunnelStandIn.last?.let { println("=== tunnel: $it") }
            TunnelStandIn.last = null
            generateSequence { shadowOf(app).nextStartedActivity }.forEach {
                started = it
                println("=== started activity: $it")
                // MainActivity has no launch mode, so the system starts a new one with the intent on top
                // of the task (the tile's connect request), and the one under it stops.
                if (it.component?.className == MainActivity::class.java.name) {
                    scenario.moveToState(Lifecycle.State.CREATED)
                    screens += ActivityScenario.launch(it)
                }
            }
        }
        rule.waitForIdle()
    }

    private fun show(index: Int, step: String) {
        println("=== screen $index ($step)")
        val roots = rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
        roots.forEach(::printTexts)
        // Legacy graphics (the default, and the only mode on Arm) draws no vector icons: texts only.
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return println("=== no PNG without native graphics")
        scenario.onActivity { activity ->
            val screen = activity.window.decorView
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The activity's window, then each dialog's and sheet's window over it where it stands.
            (listOf(screen) + roots.map { (it.root as ViewRootForTest).view.rootView }).distinct().forEach { window ->
                // Robolectric places every window at 0,0: a dialog's smaller window is centred, as on a device.
                canvas.save()
                canvas.translate((screen.width - window.width) / 2f, (screen.height - window.height) / 2f)
                window.draw(canvas)
                canvas.restore()
            }
            val file = File("target/start/screen-$index.png").absoluteFile
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== saved ${file.path}")
        }
    }

    /** The texts of [node] and its children; a toggle's or selection's state goes before its first text. */
    private fun printTexts(node: SemanticsNode) {
        val state = node.config.getOrNull(SemanticsProperties.ToggleableState)?.let { if (it == ToggleableState.On) "[on] " else "[off] " }
            ?: node.config.getOrNull(SemanticsProperties.Selected)?.let { if (it) "[x] " else "[ ] " }
        if (state != null) mark = state
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(mark + it.text).also { mark = "" } }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("$mark[${it.text}]").also { mark = "" } }
        node.children.forEach(::printTexts)
        if (state != null) mark = ""
    }
}
