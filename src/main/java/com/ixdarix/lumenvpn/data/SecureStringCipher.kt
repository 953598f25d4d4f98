/*
 * Encrypts strings with a 256-bit AES-GCM key held in Android Keystore and decrypts them back.
 * encrypt Base64-encodes the IV length byte, the IV, and the ciphertext with its tag, then marks
 * the result with a version prefix. decryptOrLegacy returns unmarked input unchanged, and returns
 * null when a marked value cannot be parsed or authenticated. Both paths get the key from
 * getOrCreateKey, which generates it on first use.
 */
package com.ixdarix.lumenvpn.data

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Small AES-GCM helper backed by Android Keystore.
 *
 * Stored blobs never include raw key material. Different [purpose] values use
 * separate keystore aliases inside one APK installation.
 */
class SecureStringCipher(
    context: Context,
    purpose: String,
) {
    /**
     * Each purpose gets its own keystore key, so a value encrypted for one purpose cannot be
     * decrypted by an instance with another purpose.
     */
    private val alias = "${context.packageName}.lumenvpn.$purpose"

    fun isEncrypted(value: String): Boolean = value.startsWith(FORMAT_PREFIX)

    fun encrypt(plainText: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
        val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        val iv = cipher.iv
        // The IV length is stored in a single byte, so it must be between 1 and 255.
        require(iv.size in 1..UByte.MAX_VALUE.toInt()) { "Invalid AES-GCM IV" }
        // Layout: [iv length][iv][ciphertext + tag]
        val payload = byteArrayOf(iv.size.toByte()) + iv + encrypted
        return FORMAT_PREFIX + Base64.encodeToString(payload, Base64.NO_WRAP)
    }

    fun decryptOrLegacy(stored: String): String? {
        if (!isEncrypted(stored)) return stored
        return runCatching {
            val payload = Base64.decode(stored.removePrefix(FORMAT_PREFIX), Base64.DEFAULT)
            require(payload.isNotEmpty())
            // The mask reads the byte as unsigned: 0x0C gives 12, so the ciphertext starts at
            // offset 13.
            val ivSize = payload[0].toInt() and 0xFF
            val dataOffset = 1 + ivSize
            require(ivSize in 12..16 && payload.size > dataOffset)
            val iv = payload.copyOfRange(1, dataOffset)
            val ciphertext = payload.copyOfRange(dataOffset, payload.size)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(), GCMParameterSpec(GCM_TAG_BITS, iv))
            // A failed tag check or malformed input throws, and runCatching turns either into
            // null.
            cipher.doFinal(ciphertext).toString(Charsets.UTF_8)
        }.getOrNull()
    }

    /**
     * This stops concurrent calls on the same instance from both finding no key and each
     * generating one.
     */
    @Synchronized
    private fun getOrCreateKey(): SecretKey {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (keyStore.getKey(alias, null) as? SecretKey)?.let { return it }

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        val spec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setUserAuthenticationRequired(false)
            .setUnlockedDeviceRequired(true)
            .build()
        keyGenerator.init(spec)
        return keyGenerator.generateKey()
    }

    companion object {
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val FORMAT_PREFIX = "enc:v1:"
        private const val GCM_TAG_BITS = 128
    }
}
