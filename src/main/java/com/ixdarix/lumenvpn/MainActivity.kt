/*
 * Hosts the Compose UI and runs the steps that must happen before the VPN connects. onCreate sets
 * content built by MainActivityContent and, on a first creation only, handles a Quick Settings
 * tile token from the launch intent; onNewIntent handles tokens that arrive later. connectVpn runs
 * a fixed chain: the notification permission on Android 13+, then VPN consent, then
 * MainViewModel.onVpnPermissionGranted. The launchers registered as fields carry the system
 * answers back, and the companion's static handlers continue the chain. permissionMessage is
 * Compose state shared with the home screen, which shows it and sets it back to null.
 */
package com.ixdarix.lumenvpn

import android.Manifest
import android.app.Activity
import android.app.StatusBarManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.ixdarix.lumenvpn.ui.MainViewModel
import com.ixdarix.lumenvpn.vpn.TileConnectRequestStore
import com.ixdarix.lumenvpn.vpn.VpnTileService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.function.Consumer

class MainActivity : ComponentActivity() {
    // viewModels(), spelled out: the store, the default factory and the default extras.
    val viewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class,
        ViewModelStoreProducer(this),
        ViewModelFactoryProducer(this),
        CreationExtrasProducer(null, this),
    )

    /** A message about a permission or a tile request, shown in the home screen's banner until dismissed. */
    var permissionMessage: String? by mutableStateOf(null)

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult before
     * the activity reaches STARTED; ActivityCallback gets this activity and 0, while the
     * notification launcher below gets 1.
     */
    @Suppress("UNCHECKED_CAST")
    private val vpnPermissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityCallback(this, 0) as ActivityResultCallback<ActivityResult>,
    )

    /**
     * The same ActivityCallback class is cast here to a Boolean callback, matching what
     * RequestPermission returns.
     */
    @Suppress("UNCHECKED_CAST")
    private val notificationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        ActivityCallback(this, 1) as ActivityResultCallback<Boolean>,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as LumenVpnApp
        // MainActivityContent takes the app for its sessionStore and this activity for viewModel
        // and permissionMessage.
        setContent { MainActivityContent(app, this)() }
        // Skipped on recreation, so a configuration change does not handle the launch intent a
        // second time.
        if (savedInstanceState == null) consumeTileConnectRequest(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        consumeTileConnectRequest(intent)
    }

    /**
     * The tile opens the app with a one-time token when it cannot connect by itself (no VPN consent
     * or no cached subscription); a valid token connects once the servers are loaded.
     */
    private fun consumeTileConnectRequest(intent: Intent?) {
        // A null intent or a missing extra returns without any message.
        val token = intent?.getStringExtra(VpnTileService.EXTRA_CONNECT_TOKEN) ?: return
        // Removed before the check, so a later call with this same Intent object returns at the
        // line above whatever consume answers.
        intent.removeExtra(VpnTileService.EXTRA_CONNECT_TOKEN)
        // A rejected token shows vpn_tile_connect_error in the banner and connects nothing.
        if (!TileConnectRequestStore.consume(this, token)) {
            permissionMessage = getString(R.string.vpn_tile_connect_error)
            return
        }
        lifecycleScope.launch {
            // Suspends until some state has a non-blank subscriptionBody, returning at once if the
            // current one does; lifecycleScope cancels the wait if the activity is destroyed
            // first.
            viewModel.uiState.first { !it.subscriptionBody.isNullOrBlank() }
            connectVpn()
        }
    }

    /** Connect: asks for the notification permission (Android 13+) and the VPN consent first. */
    fun connectVpn() {
        // TIRAMISU is API 33, where POST_NOTIFICATIONS is a runtime permission; on older versions,
        // or once granted, the chain goes straight to VPN consent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            // The chain resumes in onNotificationPermissionResult, which calls
            // requestVpnPermission whatever the answer.
            return
        }
        requestVpnPermission()
    }

    private fun requestVpnPermission() {
        val consent = (application as LumenVpnApp).vpnController.prepareIntent()
        // A null consent intent is taken as already granted, so the view model is told at once
        // with no dialog.
        if (consent == null) {
            viewModel.onVpnPermissionGranted()
        } else {
            vpnPermissionLauncher.launch(consent)
        }
    }

    /** Asks the system to add the Quick Settings tile; the answer comes back to onQuickSettingsTileResult. */
    @Suppress("UNCHECKED_CAST")
    fun requestQuickSettingsTile() {
        // Does nothing below API 33, where requestAddTileService does not exist; a null
        // StatusBarManager is skipped by the safe call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        getSystemService(StatusBarManager::class.java)?.requestAddTileService(
            ComponentName(this, VpnTileService::class.java),
            getString(R.string.vpn_tile_label),
            Icon.createWithResource(this, R.drawable.ic_stat_vpn),
            mainExecutor,
            ActivityIntegerConsumer(this) as Consumer<Int>,
        )
    }

    companion object {
        @JvmStatic
        fun onVpnPermissionResult(activity: MainActivity, result: ActivityResult) {
            // Any result code other than RESULT_OK, including a dismissed dialog, counts as
            // denied.
            if (result.resultCode == Activity.RESULT_OK) {
                activity.viewModel.onVpnPermissionGranted()
            } else {
                activity.viewModel.onVpnPermissionDenied()
            }
        }

        /** Without the permission the VPN still starts; only its status notification stays hidden. */
        @JvmStatic
        fun onNotificationPermissionResult(activity: MainActivity, granted: Boolean) {
            activity.requestVpnPermission()
        }

        @JvmStatic
        fun onQuickSettingsTileResult(activity: MainActivity, result: Int?) {
            // Both added and already-added mark the tile as added; every other code, and null,
            // leaves the view model untouched.
            if (result == StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ADDED ||
                result == StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ALREADY_ADDED
            ) {
                activity.viewModel.markQuickSettingsTileAdded()
            }
        }
    }
}
