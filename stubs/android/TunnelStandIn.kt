package stubs.android

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Stand-in for the device's tunnel under Robolectric, whose VpnService.Builder cannot parse
 * addresses or establish an interface: a shadow that keeps the settings the service gives the
 * builder and establishes a tunnel whose descriptor is a temporary file. [last] holds the settings
 * of the last tunnel established.
 */
@Implements(VpnService.Builder::class)
class TunnelStandIn {
    @RealObject
    private lateinit var builder: VpnService.Builder
    private val settings = Settings()

    data class Settings(
        var mtu: Int = 0,
        var session: String? = null,
        val addresses: MutableList<String> = mutableListOf(),
        val routes: MutableList<String> = mutableListOf(),
        val dnsServers: MutableList<String> = mutableListOf(),
        val disallowedApps: MutableList<String> = mutableListOf(),
    )

    @Implementation
    fun setMtu(mtu: Int): VpnService.Builder = builder.also { settings.mtu = mtu }

    @Implementation
    fun setSession(session: String): VpnService.Builder = builder.also { settings.session = session }

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder =
        builder.also { settings.addresses += "$address/$prefixLength" }

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder =
        builder.also { settings.routes += "$address/$prefixLength" }

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder.also { settings.dnsServers += address }

    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder =
        builder.also { settings.disallowedApps += packageName }

    @Implementation
    fun establish(): ParcelFileDescriptor {
        last = settings
        val file = File.createTempFile("tun", null).apply { deleteOnExit() }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE)
    }

    companion object {
        @Volatile
        var last: Settings? = null
    }
}
