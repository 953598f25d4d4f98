/*
 * Builds a real MainViewModel over the app and replaces its server list through _uiState. It
 * checks the best-server choice, that connecting starts the VPN service with that server, and how
 * parseError maps HTTP and other failures to messages.
 */
package com.ixdarix.lumenvpn.ui

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.data.CountryGroup
import com.ixdarix.lumenvpn.data.ServerOption
import com.ixdarix.lumenvpn.data.VpnProtocolPreference
import kotlinx.coroutines.flow.update
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    private val app get() = ApplicationProvider.getApplicationContext<LumenVpnApp>()

    /**
     * Connectable VLESS Reality servers on port 443, unless the test says otherwise.
     */
    private fun server(tag: String, ping: Int?, protocol: String = "VLESS Reality", connectable: Boolean = true) =
        ServerOption(tag = tag, host = "$tag.example", port = 443, protocolLabel = protocol, pingMs = ping, connectable = connectable)

    private fun viewModel(vararg servers: ServerOption): MainViewModel {
        val model = MainViewModel(app)
        // Runs what the constructor posted to the main looper before the test writes its own
        // countries.
        shadowOf(Looper.getMainLooper()).idle()
        model._uiState.update { it.copy(countries = listOf(CountryGroup("", "", "", servers.toList()))) }
        return model
    }

    @Test
    fun bestServerIsTheFastestConnectableOneOfThePreferredProtocol() {
        // unmeasured has no ping and down is not connectable despite its 5 ms, so both are out and
        // fast at 20 ms wins.
        val model = viewModel(
            server("unmeasured", null), server("slow", 80), server("down", 5, connectable = false),
            server("fast", 20), server("hy", 60, "Hysteria2"),
        )
        assertEquals("fast", model.recommendedServerKey())
        // Preferring Hysteria2 picks hy at 60 ms over faster VLESS servers.
        model._uiState.update { it.copy(settings = it.settings.copy(preferredProtocol = VpnProtocolPreference.HYSTERIA2)) }
        assertEquals("hy", model.recommendedServerKey())
        // With no server of the preferred protocol every connectable one competes.
        model._uiState.update { it.copy(countries = listOf(CountryGroup("", "", "", listOf(server("slow", 80), server("fast", 20))))) }
        assertEquals("fast", model.recommendedServerKey())
    }

    @Test
    fun connectStartsTheServiceWithTheBestServer() {
        val model = viewModel(server("slow", 80), server("fast", 20))
        // slow is selected, yet connecting is expected to switch to the best server.
        model._uiState.update { it.copy(subscriptionBody = "[]", selectedServerKey = "slow") }
        model.connectVpn()
        var started: Intent? = null
        // Polls up to 500 times at 20 ms, about ten seconds, for the started service, since
        // connecting completes asynchronously.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            started = started ?: shadowOf(app).nextStartedService
            if (started == null) Thread.sleep(20)
        }
        assertNotNull(started)
        assertEquals("com.ixdarix.lumenvpn.CONNECT", started!!.action)
        assertEquals("fast", started!!.getStringExtra("server_tag"))
        assertEquals("fast", model.uiState.value.selectedServerKey)
    }

    @Test
    fun httpErrorsMapToTheirMessages() {
        val model = viewModel()
        // parseError is private, so it is reached by reflection.
        val parseError = MainViewModel::class.java.getDeclaredMethod("parseError", Exception::class.java)
            .apply { isAccessible = true }
        fun message(error: Exception) = parseError.invoke(model, error) as String
        // An HTTP error of the given status, with an empty body and no media type.
        fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody(null)))
        assertEquals("Неверный email или пароль", message(http(401)))
        assertEquals("Email уже зарегистрирован", message(http(409)))
        assertEquals("Слишком много попыток — попробуйте позже", message(http(429)))
        // Codes without their own text fall back to a generic message with the code, as 500 shows.
        assertEquals("Ошибка сервера (500)", message(http(500)))
        // Other exceptions give their own message unchanged.
        assertEquals("нет сети", message(IllegalStateException("нет сети")))
    }
}
