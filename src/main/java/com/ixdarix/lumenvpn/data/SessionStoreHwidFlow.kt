package com.ixdarix.lumenvpn.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Поток HWID из настроек сессии (пустая строка, если значения нет). */
class SessionStoreHwidFlow(
    private val upstream: Flow<Preferences>,
    private val store: SessionStore,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collection starts a new upstream collection, and every preferences snapshot emits
        // once, so an unchanged HWID is emitted again.
        upstream.collect(SessionStoreHwidCollector(collector, store))
    }
}
