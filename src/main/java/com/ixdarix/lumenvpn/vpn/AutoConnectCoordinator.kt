/*
 * Starts the VPN automatically when the default network is Wi-Fi or cellular and the matching
 * setting allows it. start registers a network callback and collects the settings flow, and both
 * feed schedule, which launches maybeConnect on a background scope. maybeConnect runs under a
 * mutex, checks the network, settings, VPN state, permission and cached subscription, then calls
 * vpnController.connect. Each network that reaches the connect step is recorded, so it gets one
 * attempt until it is lost or stop clears the record.
 */
package com.ixdarix.lumenvpn.vpn

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.util.Log
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.LocalProfilesStore
import com.ixdarix.lumenvpn.data.SessionStore
import com.ixdarix.lumenvpn.data.VpnSettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.Closeable
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class AutoConnectCoordinator(
    context: Context,
    private val vpnController: VpnController,
    private val sessionStore: SessionStore,
    private val settingsStore: VpnSettingsStore
) : Closeable {

    private val appContext = context.applicationContext
    private val connectivity = appContext.getSystemService(ConnectivityManager::class.java)!!
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Gates every entry point; compareAndSet lets repeated start or stop calls return without
     * doing the work twice.
     */
    private val started = AtomicBoolean(false)

    // Networks on which an automatic connection was already attempted.
    private val attemptedNetworks = ConcurrentHashMap.newKeySet<Network>()
    /**
     * Serialises maybeConnect so two callbacks for the same network cannot both pass the checks
     * before the network is recorded.
     */
    private val connectMutex = Mutex()

    /**
     * Kept so stop can unregister the same callback instance that start registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * stop runs first so the callback is unregistered and the settings job cancelled before the
     * whole scope is cancelled.
     */
    override fun close() {
        stop()
        scope.cancel()
    }

    fun reevaluate() {
        if (!started.get()) {
            return
        }

        // With no default network there is nothing to check; a later onAvailable schedules it
        // instead.
        val activeNetwork = connectivity.activeNetwork ?: return
        schedule(activeNetwork)
    }

    fun start() {
        if (!started.compareAndSet(false, true)) {
            return
        }

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                schedule(network)
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                schedule(network)
            }

            override fun onLost(network: Network) {
                attemptedNetworks.remove(network)
            }
        }
        networkCallback = callback

        try {
            connectivity.registerNetworkCallback(
                NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build(),
                callback
            )
        } catch (error: RuntimeException) {
            // Rolls back the started flag so a later start can try registering again.
            started.set(false)
            networkCallback = null
            Log.w(TAG, "Unable to register the network callback", error)
            return
        }

        // Each settings emission re-checks the current network, so turning on a transport setting
        // can connect a network that was skipped earlier while it was off.
        settingsJob = scope.launch {
            settingsStore.settingsFlow.collectLatest {
                reevaluate()
            }
        }

        // Checks the network that is already active, without waiting for a callback or settings
        // emission.
        reevaluate()
    }

    fun stop() {
        if (!started.compareAndSet(true, false)) {
            return
        }

        settingsJob?.cancel()
        settingsJob = null

        networkCallback?.let { callback ->
            connectivity.runCatching {
                unregisterNetworkCallback(callback)
            }
        }
        networkCallback = null
        // Clearing the record lets the next start attempt networks again.
        attemptedNetworks.clear()
    }

    private var settingsJob: Job? = null

    private fun schedule(network: Network) {
        if (!started.get()) {
            return
        }

        scope.launch {
            try {
                maybeConnect(network)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Log.w(TAG, "Automatic VPN connection was skipped", error)
            }
        }
    }

    private suspend fun maybeConnect(network: Network) {
        connectMutex.withLock {
            if (!started.get() || network in attemptedNetworks) {
                return
            }
            // Callbacks fire for every network with internet access, but only the current default
            // network is acted on.
            if (connectivity.activeNetwork != network) {
                return
            }

            val capabilities = connectivity.getNetworkCapabilities(network) ?: return
            if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return
            }
            // Networks carried by a VPN are ignored, including one this app brings up.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return
            }

            val settings = settingsStore.settingsFlow.first()
            // For example, Wi-Fi with autoConnectUntrustedWifi off returns, cellular follows
            // autoConnectMobileNetwork, and any other transport, such as Ethernet, never connects.
            val transportEnabled = when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                    settings.autoConnectUntrustedWifi

                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                    settings.autoConnectMobileNetwork

                else -> false
            }
            if (!transportEnabled) {
                return
            }

            if (vpnController.status.value != VpnStatus.DISCONNECTED) {
                return
            }
            // A non-null result means the user must still grant VPN consent, so no background
            // attempt is made.
            if (VpnService.prepare(appContext) != null) {
                return
            }

            val subscriptionBody = withContext(Dispatchers.IO) {
                SubscriptionCache.load(appContext)
            }
            if (subscriptionBody.isNullOrBlank()) {
                return
            }

            // The network is recorded only after every eligibility check has passed, so skipped
            // networks stay eligible, while a connect that later fails still counts as this
            // network's attempt.
            if (!attemptedNetworks.add(network)) {
                return
            }
            // The network or VPN state may have changed while the subscription was loading.
            if (connectivity.activeNetwork != network ||
                vpnController.status.value != VpnStatus.DISCONNECTED
            ) {
                return
            }

            // The cached body belongs to the selected local profile, if any, so its core, format and
            // server go with it; otherwise it is the account's subscription.
            val library = withContext(Dispatchers.IO) { LocalProfilesStore(appContext).load() }
            // If no profile matches selectedId, the server tag comes from the session store, the
            // core from the library default and the format is XRAY_SUBSCRIPTION.
            val profile = library.profiles.firstOrNull { it.id == library.selectedId }
            vpnController.connect(
                subscriptionBody = subscriptionBody,
                serverTag = if (profile != null) profile.selectedServer else sessionStore.getSelectedServerTag(),
                options = settings.toVpnRuntimeOptions().copy(
                    core = profile?.core ?: library.ixdaRixCore,
                    profileFormat = profile?.format ?: LocalProfileFormat.XRAY_SUBSCRIPTION,
                )
            )
        }
    }

    private companion object {
        const val TAG = "LumenAutoConnect"
    }
}
