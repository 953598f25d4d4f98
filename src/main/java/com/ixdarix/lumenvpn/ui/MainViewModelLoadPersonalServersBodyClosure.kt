/*
 * Suspend body that returns the raw subscription text fetched from a personal profile's url.
 */
package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.LocalVpnProfile
import com.ixdarix.lumenvpn.data.PersonalSubscriptionFetcher
import kotlinx.coroutines.CoroutineScope

internal class MainViewModelLoadPersonalServersBodyClosure(private val profile: LocalVpnProfile) : suspend (CoroutineScope) -> String {
    /**
     * profile.url must be set before this runs, because the !! throws a NullPointerException
     * otherwise.
     */
    override suspend fun invoke(scope: CoroutineScope): String = PersonalSubscriptionFetcher.fetch(profile.url!!)
}
