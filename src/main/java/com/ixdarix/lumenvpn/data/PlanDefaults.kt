/*
 * Picks a device limit by raising the backend value to a plan floor: premium with 3 gives 5, free
 * with 0 gives 1.
 */
package com.ixdarix.lumenvpn.data

object PlanDefaults {
    const val FREE_DEVICES = 1
    const val PREMIUM_DEVICES = 5
    fun deviceLimit(subscriptionType: String?, backendLimit: Int) = when (subscriptionType) {
        "premium" -> maxOf(backendLimit, PREMIUM_DEVICES)
        "free", null -> maxOf(FREE_DEVICES, backendLimit)
        else -> maxOf(1, backendLimit)
    }
}
