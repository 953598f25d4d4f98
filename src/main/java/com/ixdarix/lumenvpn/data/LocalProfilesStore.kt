/*
 * Stores the whole LocalProfileLibrary as one JSON string under a single SharedPreferences key,
 * passed through SecureStringCipher. load returns an empty library when nothing is stored, and
 * throws if the stored text is too long, fails the cipher's check, or cannot be decoded. save
 * checks the profile count, id uniqueness and encoded size before it writes.
 */
package com.ixdarix.lumenvpn.data

import android.content.Context
import kotlinx.serialization.json.Json

class LocalProfilesStore(context: Context) {
    private val preferences = context.getSharedPreferences("local-profiles", Context.MODE_PRIVATE)
    private val cipher = SecureStringCipher(context, "local-profiles-v1")

    fun load(): LocalProfileLibrary {
        val stored = preferences.getString(KEY_LIBRARY, null) ?: return LocalProfileLibrary()
        require(stored.length <= MAX_ENCRYPTED_LIBRARY_CHARS && cipher.isEncrypted(stored)) {
            "Некорректное хранилище профилей"
        }
        val decoded = checkNotNull(cipher.decryptOrLegacy(stored)) { "Не удалось расшифровать профили" }
        return Json.decodeFromString(LocalProfileLibrary.serializer(), decoded)
    }

    fun save(library: LocalProfileLibrary) {
        // Profile ids must be unique
        require(library.profiles.size <= MAX_PROFILES &&
            library.profiles.map { it.id }.distinct().size == library.profiles.size
        )
        val encoded = Json.encodeToString(LocalProfileLibrary.serializer(), library)
        // The limit counts UTF-8 bytes, not characters, so non-ASCII text uses more of it than its
        // length suggests.
        require(encoded.toByteArray(Charsets.UTF_8).size <= MAX_TOTAL_BODY_BYTES) {
            "Общий размер профилей превышает 10 МБ"
        }
        // commit writes synchronously and returns false on failure, which check turns into an
        // IllegalStateException.
        check(preferences.edit().putString(KEY_LIBRARY, cipher.encrypt(encoded)).commit()) {
            "Не удалось сохранить профили"
        }
    }

    private companion object {
        const val KEY_LIBRARY = "library"
        const val MAX_PROFILES = 32
        const val MAX_TOTAL_BODY_BYTES = 10 * 1024 * 1024
        const val MAX_ENCRYPTED_LIBRARY_CHARS = 16 * 1024 * 1024
    }
}
