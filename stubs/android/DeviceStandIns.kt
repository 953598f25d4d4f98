package stubs.android

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import java.io.File
import org.robolectric.Shadows.shadowOf

/**
 * Puts the device stand-ins of stubs/ where the VPN start path looks for them on the test host:
 * stubs/linker64 as /system/bin/linker64 (only when that path is missing) and stubs/cores, the core
 * stand-ins, as the app's nativeLibraryDir. [installLauncherApp] puts an app on the launcher.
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

    fun installLauncherApp(context: Context, name: String, label: String) {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        shadowOf(context.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = name
                this.name = "$name.Main"
                applicationInfo = ApplicationInfo().apply { packageName = name }
            }
            nonLocalizedLabel = label
        })
    }
}
