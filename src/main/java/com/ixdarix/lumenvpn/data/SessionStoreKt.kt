package com.ixdarix.lumenvpn.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * Локальная персистентность сессии пользователя на устройстве.
 */
internal val Context.dataStore by preferencesDataStore(name = "lumenvpn_session")
