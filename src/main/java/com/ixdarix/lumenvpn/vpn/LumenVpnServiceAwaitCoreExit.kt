/*
 * Blocks the calling thread until the core exits, then queues CoreExited with the session, exit
 * code and redacted log tail.
 */
package com.ixdarix.lumenvpn.vpn

import java.io.File

internal suspend fun LumenVpnService.awaitCoreExit(
    process: Process,
    currentLogFile: File,
    sessionId: Long,
) {
    val code = process.waitFor()
    commands.send(LumenVpnService.Command.CoreExited(sessionId, code, LogSanitizer.readTail(currentLogFile)))
}
