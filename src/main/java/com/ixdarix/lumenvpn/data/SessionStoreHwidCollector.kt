package com.ixdarix.lumenvpn.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Отдаёт HWID из каждого снимка настроек сессии (пустая строка, если значения нет). */
class SessionStoreHwidCollector<T>(
    private val downstream: FlowCollector<String>,
    private val store: SessionStore,
) : FlowCollector<T> {
    override suspend fun emit(prefs: T) {
        // Preferences is a class type, so this cast is checked and throws ClassCastException for
        // any other value.
        val pref = prefs as Preferences
        // A missing key gives an empty string, never null.
        downstream.emit(pref[store.hwidKey].orEmpty())
    }
}
