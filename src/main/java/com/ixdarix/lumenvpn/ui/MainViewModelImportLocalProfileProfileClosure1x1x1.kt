package com.ixdarix.lumenvpn.ui

import com.ixdarix.lumenvpn.data.LocalProfileParser
import com.ixdarix.lumenvpn.data.LocalVpnProfile
import com.ixdarix.lumenvpn.data.PersonalSubscriptionFetcher
import kotlinx.coroutines.CoroutineScope

// Parses the pasted input, or the subscription downloaded from the url when one is given.
internal class MainViewModelImportLocalProfileProfileClosure1x1x1(
    private val name: String?,
    private val url: String?,
    private val input: String
) : suspend (CoroutineScope) -> LocalVpnProfile {
    override suspend fun invoke(scope: CoroutineScope): LocalVpnProfile =
        LocalProfileParser.parse(name, if (url == null) input else PersonalSubscriptionFetcher.fetch(url), url)
}
