package com.ixdarix.lumenvpn.data

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.runBlocking

/**
 * Starts the stand-in server (stubs/backend/LumenBackend.java) once per test JVM, unless it already
 * answers on 127.0.0.1:443, and stops it when the JVM exits.
 */
object StandIn {
    fun start() {
        if (answers()) return
        val dir = File("target/stand-in").apply { mkdirs() }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/backend/LumenBackend.java", "serve", dir.path)
            .redirectErrorStream(true)
            .redirectOutput(File(dir, "server.log"))
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val deadline = System.nanoTime() + 120_000_000_000L
        while (!answers()) {
            check(process.isAlive && System.nanoTime() < deadline) { "stand-in did not start: target/stand-in/server.log" }
            Thread.sleep(200)
        }
    }

    private fun answers() = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", 443), 500) }
        true
    } catch (_: IOException) {
        false
    }

    /** A new account on the stand-in: its email and the full Authorization value. */
    fun newAccount(password: String = "correct horse"): Pair<String, String> = runBlocking {
        val email = "user-${UUID.randomUUID()}@example.com"
        email to "Bearer " + ApiClient.api.register(RegisterRequest(email, password)).accessToken
    }

    /** Puts a body on the stand-in's paste host and returns its https address. */
    fun paste(body: ByteArray): String {
        val address = "https://paste.example/${UUID.randomUUID()}.txt"
        val connection = URL(address).openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write(body) }
        check(connection.responseCode == 201)
        return address
    }
}
