/*
 * Copies the stream behind uri into memory in 8 KiB chunks. A null stream fails at the !!,
 * oversize input fails a require with IllegalArgumentException, and use closes the stream in every
 * case.
 */
package com.ixdarix.lumenvpn.ui

import android.content.Context
import android.net.Uri
import java.io.ByteArrayOutputStream

// Reads the picked profile as UTF-8 text, refusing anything above 5 MiB.
internal fun readProfileText(
    context: Context,
    uri: Uri
): String = context.contentResolver.openInputStream(uri)!!.use { input ->
    val out = ByteArrayOutputStream()
    val buffer = ByteArray(8 * 1024)
    var read: Int
    while (input.read(buffer).also { read = it } >= 0) {
        // The check runs before each write, so exactly 5242880 bytes pass and one more byte fails.
        require(out.size() + read <= 5242880)
        out.write(buffer, 0, read)
    }
    out.toByteArray().let { bytes ->
        require(bytes.size <= 5242880)
        bytes.toString(Charsets.UTF_8)
    }
}
