/*
 * Issues a single pending one-time token that expires two minutes after creation, held in private
 * shared preferences. create replaces any earlier token, and consume clears the stored token
 * whatever the outcome, so each token can be checked at most once.
 */
package com.ixdarix.lumenvpn.vpn

import android.content.Context
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

object TileConnectRequestStore {
    private const val PREFS = "lumenvpn_tile_requests"
    private const val TOKEN = "pending_token"
    private const val EXPIRES_AT = "expires_at"
    private const val TTL_MS = 120_000L

    fun create(context: Context): String {
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        // 32 random bytes encode to a 43-character URL-safe string with no padding or line breaks.
        val token = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        // Stored synchronously so the token is persisted before it is returned.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(TOKEN, token)
            .putLong(EXPIRES_AT, System.currentTimeMillis() + TTL_MS)
            .commit()
        return token
    }

    fun consume(context: Context, submitted: String?): Boolean {
        val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val expected = preferences.getString(TOKEN, null)
        val expiresAt = preferences.getLong(EXPIRES_AT, 0L)
        // The token is removed before validation, so a wrong or late submission also spends it.
        preferences.edit()
            .remove(TOKEN)
            .remove(EXPIRES_AT)
            .apply()
        if (submitted.isNullOrBlank() || expected.isNullOrBlank() || System.currentTimeMillis() > expiresAt) return false
        // Compares the UTF-8 bytes in constant time.
        return MessageDigest.isEqual(
            submitted.toByteArray(Charsets.UTF_8),
            expected.toByteArray(Charsets.UTF_8),
        )
    }
}
