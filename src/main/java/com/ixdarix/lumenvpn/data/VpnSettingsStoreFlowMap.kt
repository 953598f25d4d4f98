package com.ixdarix.lumenvpn.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class VpnSettingsStoreFlowMap(
    private val upstream: Flow<Preferences>,
    private val store: VpnSettingsStore,
) : Flow<VpnUserSettings> {
    /**
     * One VpnUserSettings per upstream snapshot, in order; each collect starts a new upstream
     * collection.
     */
    override suspend fun collect(collector: FlowCollector<VpnUserSettings>) {
        upstream.collect(VpnSettingsStoreFlowMapCollector(collector, store))
    }
}
