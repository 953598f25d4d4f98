/*
 * Masks credentials and identifiers in core output and keeps log files under a byte limit. redact
 * runs a fixed chain of regex replacements, and clean adds whitespace collapsing and a length cap
 * for error text. readTail reads only the end of a file, redacts it and keeps the last lines.
 * appendBounded uses readTail to cut the file to about half its limit whenever an append would
 * overflow it.
 */
package com.ixdarix.lumenvpn.vpn

import java.io.File
import java.io.RandomAccessFile
import kotlin.math.min

object LogSanitizer {
    private const val DEFAULT_MAX_LOG_BYTES = 64 * 1024
    private const val DEFAULT_TAIL_BYTES = 32 * 1024
    private const val MAX_LINE_CHARS = 4_096
    private const val MAX_ERROR_CHARS = 4_096

    private val ANSI = Regex("\\u001B\\[[0-9;]*m")
    private val URI_CREDENTIALS = Regex("(?i)\\b(vless|vmess|trojan|ss|hysteria2?|hy2)://[^@\\s]+@")
    private val BEARER = Regex("(?i)\\bBearer\\s+[A-Za-z0-9._~+/-]+={0,2}")
    private val JWT = Regex("\\b[A-Za-z0-9_-]{16,}\\.[A-Za-z0-9_-]{16,}\\.[A-Za-z0-9_-]{8,}\\b")
    private val UUID = Regex("(?i)\\b[0-9a-f]{8}-[0-9a-f]{4}-[1-5][0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}\\b")
    private val SECRET_FIELD = Regex("(?i)([\\\"']?(?:password|passwd|token|access_token|privatekey|publickey|shortid|uuid|pbk|sid|id)[\\\"']?\\s*[:=]\\s*[\\\"']?)[^\\\"',\\s}&]+")
    private val SECRET_QUERY = Regex("(?i)([?&](?:password|passwd|token|access_token|uuid|pbk|sid)=)[^&#\\s]+")
    private val EMAIL = Regex("(?i)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b")

    /**
     * Keeps a sliding window, so lines a, b, c, d with n = 2 give c, d. Int.MAX_VALUE returns
     * every line.
     */
    private fun Sequence<String>.takeLast(n: Int): List<String> {
        if (n == Int.MAX_VALUE) return toList()
        val result = ArrayDeque<String>(n.coerceAtLeast(1))
        for (line in this) {
            if (result.size == n) result.removeFirst()
            result.addLast(line)
        }
        return result.toList()
    }

    /**
     * Order matters. ANSI codes are removed first so they cannot split tokens, and URI credentials
     * are masked before EMAIL can match the user@host part.
     */
    fun redact(text: String): String = text
        .replace(ANSI, "")
        .replace(URI_CREDENTIALS) { "${it.groupValues[1]}://***@" }
        .replace(BEARER, "Bearer ***")
        .replace(JWT, "***.***.***")
        .replace(SECRET_FIELD) { "${it.groupValues[1]}***" }
        .replace(SECRET_QUERY) { "${it.groupValues[1]}***" }
        .replace(UUID, "***-uuid")
        .replace(EMAIL, "***@***")

    fun clean(text: String): String {
        val normalized = redact(text).replace(Regex("\\s+"), " ").trim()
        return normalized.take(MAX_ERROR_CHARS)
    }

    fun readTail(file: File, maxLines: Int = 10, maxBytes: Int = DEFAULT_TAIL_BYTES): String {
        // Returns "" for a missing or empty file or a non-positive byte budget.
        if (!file.exists() || file.length() <= 0L || maxBytes <= 0) return ""
        val size = file.length()
        val readSize = min(size, maxBytes.toLong()).toInt()
        val bytes = ByteArray(readSize)
        RandomAccessFile(file, "r").use { stream ->
            stream.seek(size - readSize)
            stream.readFully(bytes)
        }
        return redact(String(bytes, Charsets.UTF_8))
            .lineSequence()
            .takeLast(maxLines)
            .joinToString("\n")
    }

    /**
     * Synchronized on the object so concurrent appends cannot interleave their trims.
     */
    @Synchronized
    fun appendBounded(file: File, line: String, maxBytes: Int = DEFAULT_MAX_LOG_BYTES) {
        val payload = "${redact(line).take(MAX_LINE_CHARS)}\n".toByteArray(Charsets.UTF_8)
        if (file.length() + payload.size > maxBytes) {
            val retained = readTail(file, maxLines = Int.MAX_VALUE, maxBytes = maxBytes / 2)
                .takeLast(maxBytes / 2)
            file.writeText(retained)
        }
        file.appendText(String(payload, Charsets.UTF_8))
        // Covers a single payload that alone pushes the file past the limit.
        if (file.length() > maxBytes) {
            file.writeText(readTail(file, maxLines = Int.MAX_VALUE, maxBytes = maxBytes / 2))
        }
    }
}
