package com.ixdarix.lumenvpn.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

class PersonalSubscriptionFetcherTest {
    companion object {
        @BeforeClass @JvmStatic fun standIn() = StandIn.start()
    }

    private fun failure(address: String) = runCatching { PersonalSubscriptionFetcher.fetch(address) }.exceptionOrNull()

    @Test
    fun fetchesHttpsBodyUpToFiveMebibytes() {
        val body = "vless://node@nl-1.nodes.example:443#NL\n".repeat(1000)
        assertEquals(body, PersonalSubscriptionFetcher.fetch(StandIn.paste(body.toByteArray())))
        val full = ByteArray(5 * 1024 * 1024) { 'a'.code.toByte() }
        assertEquals(full.size, PersonalSubscriptionFetcher.fetch(StandIn.paste(full)).length)
    }

    @Test
    fun refusesOversizedBodiesAndUnsafeAddresses() {
        val over = failure(StandIn.paste(ByteArray(5 * 1024 * 1024 + 1)))
        assertTrue(over is IllegalArgumentException && over.message == "Подписка превышает 5 МБ")
        assertTrue(failure("http://paste.example/a.txt") is IllegalArgumentException)
        assertTrue(failure("https://user:secret@paste.example/a.txt") is IllegalArgumentException)
        val missing = failure("https://paste.example/missing.txt")
        assertTrue(missing is IllegalStateException && missing.message!!.endsWith("HTTP 404"))
    }
}
