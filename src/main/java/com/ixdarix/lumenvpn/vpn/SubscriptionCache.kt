/*
 * Keeps one subscription body in the app cache directory, encrypted with a cipher under a fixed
 * label and written through AtomicFile, so a failed write leaves the previous copy in place. save
 * encrypts the body, checks the size cap and commits the write. load rejects missing, empty or
 * oversized files, decrypts, and re-saves entries found unencrypted. clear deletes the file.
 */
package com.ixdarix.lumenvpn.vpn

import android.content.Context
import android.util.AtomicFile
import com.ixdarix.lumenvpn.data.SecureStringCipher
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object SubscriptionCache {
    private const val FILE_NAME = "active-subscription.dat"
    private const val MAX_SUBSCRIPTION_BYTES = 8 * 1024 * 1024

    @Throws(IOException::class)
    fun save(context: Context, body: String) {
        val encrypted = cipher(context).encrypt(body).encodeToByteArray()
        // The cap applies to the encrypted bytes, which are what load later measures by file
        // length.
        require(encrypted.size <= MAX_SUBSCRIPTION_BYTES) { "Subscription is too large" }
        val atomicFile = cacheFile(context)
        var stream: FileOutputStream? = null
        try {
            stream = atomicFile.startWrite()
            stream.write(encrypted)
            atomicFile.finishWrite(stream)
        } catch (error: Exception) {
            // startWrite itself can throw, which leaves stream null and nothing to roll back.
            if (stream != null) {
                atomicFile.failWrite(stream)
            }
            throw error
        }
    }

    fun load(context: Context): String? {
        val file = File(context.cacheDir, FILE_NAME)
        // Checking the length before reading keeps an oversized file from being read into memory.
        if (!file.exists() || file.length() <= 0L || file.length() > MAX_SUBSCRIPTION_BYTES) return null
        val payload = runCatching {
            AtomicFile(file).readFully().toString(Charsets.UTF_8)
        }.getOrNull() ?: return null
        val cipher = cipher(context)
        val decrypted = cipher.decryptOrLegacy(payload) ?: return null
        // Legacy plaintext entries are rewritten in encrypted form.
        if (!cipher.isEncrypted(payload)) {
            // A failed rewrite is ignored, and the decrypted text is still returned.
            runCatching { save(context, decrypted) }
        }
        return decrypted
    }

    fun clear(context: Context) {
        File(context.cacheDir, FILE_NAME).delete()
    }

    private fun cipher(context: Context): SecureStringCipher {
        return SecureStringCipher(context.applicationContext, "subscription-cache")
    }

    private fun cacheFile(context: Context): AtomicFile {
        return AtomicFile(File(context.cacheDir, FILE_NAME))
    }
}
