/*
 * Keeps the user's session on the device in a preferences DataStore: an access token, a device ID
 * and the tag of the selected server. The token passes through SecureStringCipher on every write
 * and read. Reads either take one snapshot of the store with first() or map every snapshot into a
 * Flow.
 */
package com.ixdarix.lumenvpn.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.util.UUID

/**
 * Локальная персистентность сессии пользователя на устройстве.
 */
internal val Context.dataStore by preferencesDataStore(name = "lumenvpn_session")

class SessionStore(private val context: Context) {

    private val tokenKey = stringPreferencesKey("access_token")
    private val hwidKey = stringPreferencesKey("hwid")
    private val serverTagKey = stringPreferencesKey("selected_server_tag")

    private val tokenCipher = SecureStringCipher(context, "session-token")

    // Decrypts the stored value on each snapshot, but unlike getToken it never re-saves a plain
    // value in encrypted form.
    val tokenFlow: Flow<String?> = context.dataStore.data.map { prefs ->
        prefs[tokenKey]?.let { tokenCipher.decryptOrLegacy(it) }
    }
    /** Отдаёт HWID из каждого снимка настроек сессии (пустая строка, если значения нет). */
    // A missing key gives an empty string, never null.
    val hwidFlow: Flow<String> = context.dataStore.data.map { pref -> pref[hwidKey].orEmpty() }

    suspend fun saveToken(token: String) {
        val encrypted = tokenCipher.encrypt(token)
        context.dataStore.edit { prefs -> prefs[tokenKey] = encrypted }
    }

    suspend fun getToken(): String? {
        // Takes one snapshot; a missing key returns null before any decryption is tried.
        val raw = context.dataStore.data.map { prefs -> prefs[tokenKey] }.first() ?: return null
        val token = tokenCipher.decryptOrLegacy(raw) ?: return null
        // A token stored in plain form is re-saved encrypted.
        if (!tokenCipher.isEncrypted(raw)) {
            saveToken(token)
        }
        return token
    }

    suspend fun clear() {
        // The HWID is not removed, so the device ID outlives a sign-out.
        context.dataStore.edit { prefs ->
            prefs.remove(tokenKey)
            prefs.remove(serverTagKey)
        }
    }

    suspend fun getOrCreateHwid(): String {
        var value = ""
        // The check and the write happen inside a single edit, so concurrent callers end up with
        // one shared ID; value carries the result out of the block.
        context.dataStore.edit { prefs ->
            val existing = prefs[hwidKey]
            if (existing.isNullOrBlank()) {
                // A 36-character UUID loses its four dashes, leaving 32 hex characters.
                val generated = UUID.randomUUID().toString().replace("-", "")
                prefs[hwidKey] = generated
                value = generated
            } else {
                value = existing
            }
        }
        return value
    }

    suspend fun saveSelectedServerTag(tag: String) {
        context.dataStore.edit { prefs ->
            prefs[serverTagKey] = tag
        }
    }

    suspend fun getSelectedServerTag(): String? =
        context.dataStore.data.map { prefs -> prefs[serverTagKey] }.first()

    // Builds the value for an HTTP Bearer authorization header.
    fun bearer(token: String): String = "Bearer $token"
}
