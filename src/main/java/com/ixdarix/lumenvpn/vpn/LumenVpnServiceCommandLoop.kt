package com.ixdarix.lumenvpn.vpn

// Body of the coroutine launched from commandLoop for a Connect command.
internal suspend fun LumenVpnService.commandLoopStep(command: LumenVpnService.Command.Connect) {
    startTunnel(command)
}
