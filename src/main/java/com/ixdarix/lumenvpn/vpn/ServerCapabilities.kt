package com.ixdarix.lumenvpn.vpn

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Whether a sing-box outbound can run in sing-box; XHTTP transports run only in Xray. */
object ServerCapabilities {
    private val xrayOnlyTransports = setOf("xhttp", "splithttp")

    fun isOutboundConnectable(outbound: JsonObject): Boolean = unsupportedReason(outbound) == null

    fun unsupportedReason(outbound: JsonObject): String? {
        val transport = (outbound["transport"] as? JsonObject)?.get("type")?.jsonPrimitive?.contentOrNull
        return if (transport?.lowercase() in xrayOnlyTransports) "XHTTP работает только в Happ/Xray, не в sing-box" else null
    }
}
