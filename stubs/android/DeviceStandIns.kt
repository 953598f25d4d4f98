package stubs.android

import android.content.Context
import java.io.File

/**
 * Puts the device stand-ins of stubs/ where the VPN start path looks for them on the test host:
 * stubs/linker64 as /system/bin/linker64 (only when that path is missing) and stubs/cores, the core
 * stand-ins, as the app's nativeLibraryDir.
 */
object DeviceStandIns {
    fun install(context: Context) {
        val linker = File("/system/bin/linker64")
        if (!linker.exists()) {
            linker.parentFile!!.mkdirs()
            File("stubs/linker64").copyTo(linker)
            linker.setExecutable(true, false)
        }
        context.applicationInfo.nativeLibraryDir = File("stubs/cores").absolutePath
    }
}
