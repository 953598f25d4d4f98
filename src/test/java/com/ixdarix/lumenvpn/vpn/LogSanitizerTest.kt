/*
 * Checks three parts of LogSanitizer: the masking of secrets in one line, the whitespace cleanup,
 * and a log file that is appended under a byte cap and read back from its tail.
 */
package com.ixdarix.lumenvpn.vpn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class LogSanitizerTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun secretsAreMaskedInLogLines() {
        // The line starts with a terminal color escape, which the expected output drops along with
        // every masked value.
        val line = "\u001B[31mdial vless://11111111-1111-4111-8111-111111111111@h.example:443?pbk=KEY&sid=ab " +
            "Authorization: Bearer abc.def user a.b@mail.example {\"password\":\"pw\"} id 22222222-2222-4222-8222-222222222222"
        assertEquals(
            "dial vless://***@h.example:443?pbk=***&sid=*** Authorization: Bearer *** user ***@*** {\"password\":\"***\"} id ***-uuid",
            LogSanitizer.redact(line),
        )
        assertEquals("a b", LogSanitizer.clean(" a \n\t b "))
    }

    @Test
    fun logFileStaysUnderItsCapAndKeepsTheTail() {
        val file = folder.newFile("core.log")
        repeat(200) { LogSanitizer.appendBounded(file, "line $it token=secret$it", maxBytes = 1024) }
        assertTrue(file.length() <= 1024)
        // The token values were masked on append, before the tail is read.
        assertEquals("line 198 token=***\nline 199 token=***\n", LogSanitizer.readTail(file, maxLines = 3))
    }
}
