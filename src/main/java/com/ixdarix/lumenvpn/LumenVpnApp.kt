/*
 * Creates the app's shared stores, VPN controller and auto-connect coordinator when the process
 * starts, and exposes them through private setters so other components can only read them from the
 * Application instance.
 */
package com.ixdarix.lumenvpn

import android.app.Application
import com.ixdarix.lumenvpn.data.SessionStore
import com.ixdarix.lumenvpn.data.VpnSettingsStore
import com.ixdarix.lumenvpn.vpn.AutoConnectCoordinator
import com.ixdarix.lumenvpn.vpn.VpnController

class LumenVpnApp : Application() {
    /**
     * Reading any of these lateinit properties before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sessionStore: SessionStore
        private set

    lateinit var vpnController: VpnController
        private set

    lateinit var autoConnectCoordinator: AutoConnectCoordinator
        private set

    lateinit var vpnSettingsStore: VpnSettingsStore
        private set
    override fun onCreate() {
        super.onCreate()
        sessionStore = SessionStore(this)
        vpnSettingsStore = VpnSettingsStore(this)
        vpnController = VpnController(this)
        // The coordinator is only published once it has started.
        val coordinator = AutoConnectCoordinator(this, vpnController, sessionStore, vpnSettingsStore)
        coordinator.start()
        autoConnectCoordinator = coordinator
    }
}
