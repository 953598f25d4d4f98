/*
 * Copies the geo data files into a work directory, finds the Xray executable in the native library
 * directory and runs it through the system linker with a config file. startProcess does these
 * steps in that order and returns a Process whose stderr is merged into stdout.
 */
package com.ixdarix.lumenvpn.vpn

import android.content.Context
import java.io.File

/**
 * Launches the bundled Xray core. The binary is packaged as [LIB_NAME] and run out of
 * `applicationInfo.nativeLibraryDir` via the system linker.
 */
object XrayBinary {

    private const val LIB_NAME = "libxray.so"
    private val GEO_FILES = listOf("geoip.dat", "geosite.dat")

    /**
     * Uses linker64 whenever it exists, otherwise falls back to the 32-bit linker.
     */
    private fun buildCommand(binaryPath: String, configPath: String): List<String> = listOf(
        if (File("/system/bin/linker64").exists()) "/system/bin/linker64" else "/system/bin/linker",
        binaryPath,
        "run",
        "-config",
        configPath,
    )

    private fun resolveBinaryPath(context: Context): String {
        val file = File(context.applicationInfo.nativeLibraryDir, LIB_NAME)
        if (!file.exists() || file.length() <= 0L) {
            throw IllegalStateException(
                "Xray is missing from the APK. Run android/scripts/fetch-all.sh and rebuild the app",
            )
        }
        return file.absolutePath
    }

    fun ensureGeoFiles(context: Context, workDir: File) {
        workDir.mkdirs()
        for (name in GEO_FILES) {
            val out = File(workDir, name)
            // If openFd fails, for example on a compressed asset, the length becomes 0, and a
            // non-empty existing file is then kept.
            val assetLen = runCatching {
                context.assets.openFd("xray/$name").use { it.length }
            }.getOrDefault(0L)
            // A 100-byte file against a 4000-byte asset is recopied, and a file that is longer
            // than the asset is kept.
            val needsUpdate = !out.exists() ||
                out.length() <= 0L ||
                (assetLen > 0L && out.length() < assetLen)
            if (!needsUpdate) continue
            context.assets.open("xray/$name").use { input ->
                out.outputStream().use { output -> input.copyTo(output) }
            }
        }
    }

    fun startProcess(context: Context, configFile: File, workDir: File): Process {
        ensureGeoFiles(context, workDir)
        val binary = resolveBinaryPath(context)
        val command = buildCommand(binary, configFile.absolutePath)
        // XRAY_LOCATION_ASSET points Xray at the same workDir that ensureGeoFiles filled.
        return ProcessBuilder(command)
            .directory(workDir)
            .redirectErrorStream(true)
            .apply { environment()["XRAY_LOCATION_ASSET"] = workDir.absolutePath }
            .start()
    }
}
