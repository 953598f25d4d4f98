/*
 * Connect and disconnect intents and system revocation become Command values on an unlimited
 * channel. A single loop coroutine reads them in order and keeps at most one connect job,
 * cancelling the previous one first. startTunnel writes the core config and log under
 * filesDir/core, starts the core process, waits for its local proxy and then establishes the VPN
 * interface and a once-a-second stats poller. A shared session counter ties each core process and
 * connect attempt to one session. stopTunnel moves the session on, so exits and errors from a
 * stopped session are dropped. Status and stats go to the app's controller.
 */
package com.ixdarix.lumenvpn.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.TrafficStats
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.Process as AndroidProcess
import com.ixdarix.lumenvpn.LumenVpnApp
import com.ixdarix.lumenvpn.R
import com.ixdarix.lumenvpn.data.AmneziaConfig
import com.ixdarix.lumenvpn.data.HybridCoreConfig
import com.ixdarix.lumenvpn.data.LocalProfileFormat
import com.ixdarix.lumenvpn.data.VpnCoreKind
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch

/**
 * Runs one tunnel at a time: builds the config for the chosen server and core, starts the core
 * as a local proxy on 127.0.0.1:10808, brings up the VPN interface and reports status and stats to
 * the app's VpnController. Commands are handled one after another by [commandLoop].
 */
class LumenVpnService : VpnService() {

    /**
     * The messages the command loop handles, one at a time and in the order they were sent.
     */
    sealed class Command {
        data class Connect(
            val serverTag: String?,
            val serverLabel: String,
            val core: VpnCoreKind,
            val profileFormat: LocalProfileFormat,
            val bypassRu: Boolean,
            val ipv6Policy: Ipv6Policy,
            val mtu: Int,
            val dnsServers: List<String>,
            val excludedPackages: List<String>,
        ) : Command()

        /**
         * sessionId is the session the exited core belonged to; the loop acts only when it still
         * equals the current sessionId, and a blank logTail falls back to the exit code text.
         */
        data class CoreExited(val sessionId: Long, val exitCode: Int, val logTail: String) : Command()

        object Disconnect : Command()
    }

    /**
     * An unlimited channel means trySend from onStartCommand and onRevoke never fails for lack of
     * room; commands wait until the loop reads them.
     */
    internal val commands = Channel<Command>(Channel.UNLIMITED)

    /**
     * With a SupervisorJob a failing child, such as the log reader or the stats poller, does not
     * cancel the command loop or its siblings; onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Source of session ids; both startTunnel and stopTunnel take a fresh one. Example: the first
     * connect's stopTunnel sets 1 and the connect takes 2; a later disconnect sets 3, so a
     * CoreExited(2) that arrives afterwards is ignored.
     */
    private val sessions = AtomicLong()
    /**
     * Looked up on each use through the application object.
     */
    private val controller get() = (application as LumenVpnApp).vpnController

    // Touched only from the command loop and the connect job it starts.
    @Volatile private var sessionId = 0L
    /**
     * The process and tunnel are also written by the connect job, which runs on a pool thread, so
     * reads in stopTunnel see the latest values.
     */
    @Volatile private var process: Process? = null
    @Volatile private var tunnel: ParcelFileDescriptor? = null
    private var connectJob: Job? = null
    private var statsJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        // The loop starts once per service instance, before any onStartCommand, so every queued
        // command has a reader.
        commandLoop()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_CONNECT -> {
                // Started with startForegroundService, so the notification goes up at once.
                startForegroundNotification()
                // Missing extras fall back to AUTO core, XRAY_SUBSCRIPTION format, IPv6 BLOCK, no
                // RU bypass, DEFAULT_MTU and empty lists; an extra naming no enum constant makes
                // valueOf throw before anything is queued.
                val command = Command.Connect(
                    serverTag = intent.getStringExtra("server_tag"),
                    serverLabel = intent.getStringExtra("server_label").orEmpty(),
                    core = VpnCoreKind.valueOf(intent.getStringExtra("core") ?: VpnCoreKind.AUTO.name),
                    profileFormat = LocalProfileFormat.valueOf(
                        intent.getStringExtra("profile_format") ?: LocalProfileFormat.XRAY_SUBSCRIPTION.name,
                    ),
                    bypassRu = intent.getBooleanExtra("bypass_ru", false),
                    ipv6Policy = Ipv6Policy.valueOf(intent.getStringExtra("ipv6_policy") ?: Ipv6Policy.BLOCK.name),
                    mtu = intent.getIntExtra("mtu", VpnRuntimeOptionSanitizer.DEFAULT_MTU),
                    dnsServers = intent.getStringArrayListExtra("dns_servers").orEmpty(),
                    excludedPackages = intent.getStringArrayListExtra("excluded_packages").orEmpty(),
                )
                // Only queued here; the loop decides what happens next.
                commands.trySend(command)
            }
            ACTION_DISCONNECT -> commands.trySend(Command.Disconnect)
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted with a null
        // intent.
        return START_NOT_STICKY
    }

    /**
     * Revocation by the system is handled exactly like a user disconnect.
     */
    override fun onRevoke() {
        commands.trySend(Command.Disconnect)
    }

    override fun onDestroy() {
        // The core and interface are stopped before the scope is cancelled, so they are torn down
        // even though the loop and its jobs end with the scope.
        stopTunnel()
        scope.cancel()
        super.onDestroy()
    }

    private fun commandLoop() = scope.launch {
        for (command in commands) {
            when (command) {
                is Command.Connect -> {
                    // Cancelling first keeps a single connect attempt alive; the new job is a
                    // child of the loop coroutine.
                    connectJob?.cancel()
                    connectJob = launch { commandLoopStep(command) }
                }
                // A late exit of a core from an earlier session is ignored.
                is Command.CoreExited -> if (command.sessionId == sessionId) {
                    connectJob?.cancel()
                    stopTunnel()
                    // Example: exit code 1 with an empty log reports "exit code 1".
                    val detail = command.logTail.ifBlank { "exit code ${command.exitCode}" }
                    controller.updateStatus(VpnStatus.ERROR, LogSanitizer.clean(detail))
                    stopSelfAndNotification()
                }
                Command.Disconnect -> {
                    connectJob?.cancel()
                    stopTunnel()
                    controller.updateStatus(VpnStatus.DISCONNECTED)
                    // The service leaves the foreground and stops after every disconnect, so the
                    // next connect starts it again through onStartCommand.
                    stopSelfAndNotification()
                }
            }
        }
    }

    /**
     * The captured session is compared with sessionId after establish and in the error path, so a
     * stop or newer connect that happened in between wins.
     */
    internal suspend fun startTunnel(command: Command.Connect) {
        stopTunnel()
        val session = sessions.incrementAndGet()
        sessionId = session
        try {
            // A missing cached subscription throws the localized error, which the catch below
            // reports as ERROR.
            val body = SubscriptionCache.load(this)
                ?: throw IllegalStateException(getString(R.string.vpn_tile_connect_error))
            val workDir = File(filesDir, "core").apply { mkdirs() }
            val config = HybridCoreConfig.build(
                body, command.serverTag, command.profileFormat, command.core, command.bypassRu, workDir,
            )
            // config.json is rewritten on every connect.
            val configFile = File(workDir, "config.json").apply { writeText(config) }
            // Resolves which core actually runs for this profile and server. XRAY uses its own
            // binary; every other kind uses the hybrid binary.
            val core = HybridCoreConfig.resolve(command.profileFormat, command.core, body, command.serverTag)
            // The log is emptied on each start, so a tail from a CoreExited report belongs to this
            // run.
            val logFile = File(workDir, "core.log").apply { writeText("") }
            val started = if (core == VpnCoreKind.XRAY) {
                XrayBinary.startProcess(this, configFile, workDir)
            } else {
                HybridAndroidBinary.start(this, core, configFile, workDir)
            }
            // Stored before the proxy wait, so a stopTunnel during the wait destroys this process.
            process = started
            // The core's output goes to the bounded log until it exits; then its exit is reported.
            scope.launch(Dispatchers.IO) {
                // forEachLine returns once the process's output stream ends; only then is the exit
                // awaited.
                started.inputStream.bufferedReader().forEachLine { LogSanitizer.appendBounded(logFile, it) }
                awaitCoreExit(started, logFile, session)
            }
            // A core that dies here is reported through CoreExited.
            if (!awaitProxy(started)) return

            val builder = Builder()
                .setMtu(command.mtu)
                .addAddress(TUN_ADDRESS, 30)
                .addRoute("0.0.0.0", 0)
            // Without an IPv6 address and route the system blocks IPv6 for the tunnel's apps.
            if (command.ipv6Policy == Ipv6Policy.TUNNEL) {
                // A /126 private IPv6 address with a ::/0 route does the same for IPv6.
                builder.addAddress(TUN_ADDRESS_V6, 126).addRoute("::", 0)
            }
            // AmneziaWG profiles take DNS from the profile body; other formats take the requested
            // list, and an empty list adds no DNS server.
            val dnsServers = if (command.profileFormat == LocalProfileFormat.AMNEZIA_WG) {
                AmneziaConfig.dnsServers(body)
            } else {
                command.dnsServers
            }
            dnsServers.forEach { builder.addDnsServer(it) }
            // The core's own sockets must bypass the tunnel, so the app itself is always excluded.
            builder.addDisallowedApplication(packageName)
            // The own package is skipped because it is already excluded; runCatching skips names
            // the Builder rejects, such as packages that are not installed.
            command.excludedPackages.filterNot(::isOwnPackage).forEach { name ->
                runCatching { builder.addDisallowedApplication(name) }
            }
            // The session name shown by the system for this VPN.
            builder.setSession(command.serverLabel)
            // establish returns null when VPN consent is missing, which becomes an exception
            // reported below.
            tunnel = checkNotNull(builder.establish()) { getString(R.string.vpn_tile_connect_error) }
            // A session that was superseded while establishing reports neither CONNECTED nor
            // stats.
            if (session != sessionId) return
            controller.updateStatus(VpnStatus.CONNECTED)
            // Launched on the service scope rather than the connect job, so it outlives that job;
            // stopTunnel cancels it.
            statsJob = scope.launch { postStats(command.serverLabel) }
        } catch (error: CancellationException) {
            // Rethrown so a cancelled connect ends quietly instead of being reported as an error.
            throw error
        } catch (error: Exception) {
            // Errors from a superseded session are dropped without touching the current one.
            if (session != sessionId) return
            stopTunnel()
            controller.updateStatus(
                VpnStatus.ERROR,
                LogSanitizer.clean(error.message ?: getString(R.string.vpn_tile_connect_error)),
            )
            stopSelfAndNotification()
        }
    }

    internal fun isOwnPackage(pkg: String): Boolean = pkg == packageName

    /** Waits until the core accepts connections on its local proxy port, or exits. */
    private suspend fun awaitProxy(core: Process): Boolean {
        // 15-second budget. Each round takes a connect attempt of up to 200 ms plus a 100 ms
        // pause.
        val deadline = System.currentTimeMillis() + PROXY_START_TIMEOUT_MS
        while (System.currentTimeMillis() < deadline) {
            // A dead core ends the wait with false; startTunnel then returns and the exit is left
            // to the reader coroutine.
            if (!core.isAlive) return false
            val open = runCatching {
                // Any failure to connect within 200 ms counts as not yet open.
                Socket().use { it.connect(InetSocketAddress("127.0.0.1", PROXY_PORT), 200) }
            }.isSuccess
            if (open) return true
            delay(100)
        }
        // Reached only on timeout; startTunnel's catch turns it into an ERROR status.
        throw IllegalStateException("core did not open 127.0.0.1:$PROXY_PORT")
    }

    /** Posts traffic counters of the app's uid (which the core's traffic runs under) once a second. */
    private suspend fun postStats(serverLabel: String) {
        val uid = AndroidProcess.myUid()
        val connectedAt = System.currentTimeMillis()
        // Counters are taken relative to these baselines; coerceAtLeast(0) turns an unsupported
        // result of -1 into 0.
        val rxBase = TrafficStats.getUidRxBytes(uid).coerceAtLeast(0)
        val txBase = TrafficStats.getUidTxBytes(uid).coerceAtLeast(0)
        var rx = 0L
        var tx = 0L
        while (currentCoroutineContext().isActive) {
            // Totals since connect, never negative.
            val nextRx = (TrafficStats.getUidRxBytes(uid) - rxBase).coerceAtLeast(0)
            val nextTx = (TrafficStats.getUidTxBytes(uid) - txBase).coerceAtLeast(0)
            controller.updateStats(
                VpnStats(
                    downBps = (nextRx - rx).coerceAtLeast(0).toDouble(),
                    upBps = (nextTx - tx).coerceAtLeast(0).toDouble(),
                    rxBytes = nextRx,
                    txBytes = nextTx,
                    connectedAtEpochMs = connectedAt,
                    serverLabel = serverLabel,
                ),
            )
            // Each tick's speed is the difference from the previous totals. Example: totals of
            // 5000 then 7500 bytes give downBps 2500 for a one-second interval.
            rx = nextRx
            tx = nextTx
            delay(STATS_INTERVAL_MS)
        }
    }

    /**
     * With nothing running, only the session id changes, so calling it twice in a row is harmless.
     */
    private fun stopTunnel() {
        statsJob?.cancel()
        statsJob = null
        // A new session id makes the exit of the stopped core a late one.
        sessionId = sessions.incrementAndGet()
        // Destroying the core ends its output stream, which lets the reader coroutine move on to
        // awaiting its exit.
        process?.destroy()
        process = null
        // A failure to close is ignored, and the field is cleared anyway.
        runCatching { tunnel?.close() }
        tunnel = null
    }

    private fun startForegroundNotification() {
        val manager = getSystemService(NotificationManager::class.java)
        // Created on every connect; creating a channel with an existing id updates it. Low
        // importance shows the notification without sound.
        manager?.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                getString(R.string.vpn_notification_channel),
                NotificationManager.IMPORTANCE_LOW,
            ),
        )
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_vpn)
            .setContentTitle(getString(R.string.vpn_notification_title))
            .setContentText(getString(R.string.vpn_notification_text))
            .setOngoing(true)
            .build()
        // From API 34 a foreground service must name its type; SYSTEM_EXEMPTED is passed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    private fun stopSelfAndNotification() {
        // STOP_FOREGROUND_REMOVE also removes the notification.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    companion object {
        const val ACTION_CONNECT = "com.ixdarix.lumenvpn.CONNECT"
        const val ACTION_DISCONNECT = "com.ixdarix.lumenvpn.DISCONNECT"
        private const val CHANNEL_ID = "vpn_status"
        private const val NOTIFICATION_ID = 1
        /**
         * The local proxy port that awaitProxy polls.
         */
        private const val PROXY_PORT = 10808
        private const val PROXY_START_TIMEOUT_MS = 15_000L
        private const val STATS_INTERVAL_MS = 1_000L
        /**
         * Private addresses for the VPN interface, with prefixes /30 for IPv4 and /126 for IPv6.
         */
        private const val TUN_ADDRESS = "172.19.0.1"
        private const val TUN_ADDRESS_V6 = "fdfe:dcba:9876::1"
    }
}
