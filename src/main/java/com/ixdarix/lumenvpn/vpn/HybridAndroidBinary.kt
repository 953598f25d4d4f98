/*
 * Locates, launches and validates native proxy cores that ship as .so files in the app's native
 * library directory, running each one through /system/bin/linker64. fileName maps a core kind to
 * its file, and available, start and validate all look it up in that same directory. start hands
 * back a running process whose merged output the caller must consume and manage. validate writes
 * the config into a throwaway cache directory, runs the core's test mode for at most 15 seconds,
 * then removes the directory.
 */
package com.ixdarix.lumenvpn.vpn

import android.content.Context
import com.ixdarix.lumenvpn.data.VpnCoreKind
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Запуск и проверка нативных ядер из каталога `nativeLibraryDir`
 * через `/system/bin/linker64`.
 */
object HybridAndroidBinary {
    /**
     * Any kind not listed here, XRAY included, resolves to libxray.so.
     */
    private fun fileName(kind: VpnCoreKind): String = when (kind) {
        VpnCoreKind.MIHOMO -> "libmihomo.so"
        VpnCoreKind.SING_BOX -> "libsingbox.so"
        VpnCoreKind.AMNEZIA_WG -> "liblumenawg.so"
        else -> "libxray.so"
    }

    fun available(context: Context, core: VpnCoreKind): Boolean =
        File(context.applicationInfo.nativeLibraryDir, fileName(core)).isFile

    /**
     * Throws for XRAY, which reaches the else branch. Stdout and stderr share one stream, so the
     * caller must drain it or the core may block on a full pipe.
     */
    fun start(context: Context, core: VpnCoreKind, config: File, directory: File): Process {
        val binary = File(context.applicationInfo.nativeLibraryDir, fileName(core))
        check(binary.isFile) { "Ядро ${core.label} не включено в APK. Пересоберите приложение с fetch-hybrid-cores.sh" }
        val arguments = when (core) {
            VpnCoreKind.MIHOMO -> listOf("-d", directory.absolutePath, "-f", config.absolutePath)
            VpnCoreKind.SING_BOX -> listOf("run", "-c", config.absolutePath, "-D", directory.absolutePath)
            VpnCoreKind.AMNEZIA_WG -> listOf("run", "-config", config.absolutePath)
            else -> error("Используйте XrayBinary")
        }
        return ProcessBuilder(listOf("/system/bin/linker64", binary.absolutePath) + arguments)
            .directory(directory)
            .redirectErrorStream(true)
            .start()
    }

    /**
     * The config lambda receives the temporary directory so the text it returns can point at paths
     * inside it. Every failure, including a rejected config or a timeout, surfaces as
     * IllegalStateException.
     */
    fun validate(context: Context, core: VpnCoreKind, config: (File) -> String) {
        // The random suffix gives concurrent validations separate directories.
        val directory = File(context.cacheDir, "core-check-${UUID.randomUUID()}")
        check(directory.mkdirs())
        try {
            val configFile = File(directory, "config.json").apply { writeText(config(directory)) }
            val binary = File(context.applicationInfo.nativeLibraryDir, fileName(core))
            check(binary.isFile) { "Ядро не установлено" }
            // The XRAY_LOCATION_ASSET variable set below points the core at the geo files placed
            // in filesDir.
            if (core == VpnCoreKind.XRAY) XrayBinary.ensureGeoFiles(context, context.filesDir)
            val arguments = when (core) {
                VpnCoreKind.MIHOMO -> listOf("-t", "-d", directory.absolutePath, "-f", configFile.absolutePath)
                VpnCoreKind.SING_BOX -> listOf("check", "-c", configFile.absolutePath, "-D", directory.absolutePath)
                VpnCoreKind.AMNEZIA_WG -> listOf("check", "-config", configFile.absolutePath)
                else -> listOf("run", "-test", "-config", configFile.absolutePath)
            }
            // Output is sent to /dev/null because nothing reads it, and an unread pipe could stall
            // the check.
            val process = ProcessBuilder(listOf("/system/bin/linker64", binary.absolutePath) + arguments)
                .directory(directory)
                .redirectOutput(File("/dev/null"))
                .redirectError(File("/dev/null"))
                .apply { environment()["XRAY_LOCATION_ASSET"] = context.filesDir.absolutePath }
                .start()
            try {
                // On a timeout waitFor returns false, and short-circuiting skips exitValue, which
                // would throw on a live process.
                check(process.waitFor(15, TimeUnit.SECONDS) && process.exitValue() == 0) {
                    "${core.label} отклонил конфиг; прежнее подключение не изменено"
                }
            } finally { if (process.isAlive) process.destroyForcibly().waitFor() }
        } finally {
            // The trailing separator stops a sibling path such as a "cache2" directory from
            // passing the prefix test.
            val root = context.cacheDir.canonicalPath + File.separator
            if (directory.canonicalPath.startsWith(root)) directory.deleteRecursively()
        }
    }
}
