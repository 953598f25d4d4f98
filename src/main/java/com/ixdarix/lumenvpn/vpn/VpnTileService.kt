/*
 * Mirrors the controller's status while the tile is visible. Collection starts in onStartListening
 * and stops in onStopListening, and each status redraws the tile's label, icon, state and
 * subtitle. A click disconnects while connected or connecting. Otherwise it either hands off to
 * the app or connects in the background from the cached subscription, the saved settings and the
 * selected profile.
 */
package com.ixdarix.lumenvpn.vpn

import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.VpnService
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.R
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.LocalProfilesStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Quick Settings tile: shows the VPN status and connects or disconnects. When VPN consent or a
 * cached subscription is missing it opens MainActivity with a one-time token
 * ([TileConnectRequestStore]), which the activity consumes before connecting.
 */
class VpnTileService : TileService() {

    private val controller get() = (application as LumenVpnApp).vpnController
    /**
     * Main.immediate runs render on the main thread, without an extra dispatch when already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var statusJob: Job? = null

    override fun onStartListening() {
        super.onStartListening()
        // Cancelling first keeps a single collector even if listening starts twice without a stop.
        statusJob?.cancel()
        statusJob = scope.launch { controller.status.collect(::render) }
    }

    override fun onStopListening() {
        statusJob?.cancel()
        statusJob = null
        super.onStopListening()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onClick() {
        super.onClick()
        // Reads the current status once; CONNECTING also counts as on, so a click cancels a
        // pending connect.
        when (controller.status.value) {
            VpnStatus.CONNECTED, VpnStatus.CONNECTING -> controller.disconnect()
            VpnStatus.DISCONNECTED, VpnStatus.ERROR -> {
                val body = SubscriptionCache.load(this)
                // A non-null prepare result means VPN consent still has to be granted in an
                // activity. Consent is needed, or the subscription is missing or blank: the app is
                // opened instead of connecting.
                if (VpnService.prepare(this) != null || body.isNullOrBlank()) {
                    openApp()
                    return
                }
                val settings = (application as LumenVpnApp).vpnSettingsStore
                val session = (application as LumenVpnApp).sessionStore
                // The profile store and settings flow are read off the main thread.
                scope.launch(Dispatchers.IO) {
                    // As in AutoConnectCoordinator: the selected local profile's core, format and
                    // server, or else the account's.
                    val library = LocalProfilesStore(this@VpnTileService).load()
                    // When the selected id matches no profile, the server tag, core and format
                    // fall back to the account's.
                    val profile = library.profiles.firstOrNull { it.id == library.selectedId }
                    controller.connect(
                        subscriptionBody = body,
                        serverTag = if (profile != null) profile.selectedServer else session.getSelectedServerTag(),
                        options = settings.settingsFlow.first().toVpnRuntimeOptions().copy(
                            core = profile?.core ?: library.ixdaRixCore,
                            profileFormat = profile?.format ?: LocalProfileFormat.XRAY_SUBSCRIPTION,
                        ),
                    )
                }
            }
        }
    }

    private fun openApp() {
        val intent = Intent()
            .setClassName(this, MAIN_ACTIVITY)
            .putExtra(EXTRA_CONNECT_TOKEN, TileConnectRequestStore.create(this))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // From API 34 startActivityAndCollapse takes a PendingIntent. With request code 0 and
        // FLAG_UPDATE_CURRENT, the newest token replaces the extras of an earlier one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startActivityAndCollapse(
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT),
            )
        } else {
            @Suppress("DEPRECATION")
            startActivityAndCollapse(intent)
        }
    }

    private fun render(status: VpnStatus) {
        // qsTile is null while the tile is not bound, and then nothing is drawn.
        val tile = qsTile ?: return
        tile.label = getString(R.string.vpn_tile_label)
        tile.icon = Icon.createWithResource(this, R.drawable.ic_stat_vpn)
        // CONNECTING shows as active, matching onClick, which treats it as on.
        tile.state = when (status) {
            VpnStatus.CONNECTED, VpnStatus.CONNECTING -> Tile.STATE_ACTIVE
            VpnStatus.DISCONNECTED, VpnStatus.ERROR -> Tile.STATE_INACTIVE
        }
        tile.subtitle = getString(
            when (status) {
                VpnStatus.CONNECTED -> R.string.vpn_tile_connected
                VpnStatus.CONNECTING -> R.string.vpn_tile_connecting
                VpnStatus.DISCONNECTED -> R.string.vpn_tile_disconnected
                VpnStatus.ERROR -> R.string.vpn_tile_error
            },
        )
        tile.updateTile()
    }

    companion object {
        /** The extra holding the one-time token; MainActivity passes it to TileConnectRequestStore.consume. */
        const val EXTRA_CONNECT_TOKEN = "tile_connect_token"
        /**
         * The activity is addressed by class name.
         */
        private const val MAIN_ACTIVITY = "com.ixdarix.lumenvpn.MainActivity"
    }
}
