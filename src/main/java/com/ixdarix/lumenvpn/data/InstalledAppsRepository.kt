/*
 * Queries the package manager on the IO dispatcher for launcher activities and maps them to
 * InstalledApp entries. It skips entries that are disabled, incomplete or belong to this app,
 * drops duplicate packages and sorts the rest by locale-aware label.
 */
package com.ixdarix.lumenvpn.data

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import java.text.Collator
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Репозиторий загрузки списка установленных приложений. */
class InstalledAppsRepository(context: Context) {

    private val appContext = context.applicationContext
    private val packageManager = appContext.packageManager

    /** Лаунчеры, отсортированы по названию; без самого приложения. */
    suspend fun loadLauncherApps(): List<InstalledApp> = withContext(Dispatchers.IO) {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Android 13 and later take the flags object, while older releases use the deprecated int
        // overload; both pass no flags.
        val resolved = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0))
        } else {
            @Suppress("DEPRECATION")
            packageManager.queryIntentActivities(intent, 0)
        }
        val collator = Collator.getInstance(Locale.getDefault())
        resolved.asSequence()
            .mapNotNull { resolveInfo ->
                val activity = resolveInfo.activityInfo ?: return@mapNotNull null
                val appInfo = activity.applicationInfo ?: return@mapNotNull null
                val packageName = appInfo.packageName.orEmpty()
                if (packageName.isBlank() || packageName == appContext.packageName) {
                    return@mapNotNull null
                }
                if (!activity.enabled || !appInfo.enabled) return@mapNotNull null
                // If loading the label throws or returns a blank label, the package name is used
                // instead, so every label is non-empty.
                val label = runCatching {
                    resolveInfo.loadLabel(packageManager)?.toString()?.trim()
                }.getOrNull().orEmpty().ifBlank { packageName }
                InstalledApp(packageName = packageName, label = label)
            }
            .distinctBy { it.packageName }
            .sortedWith(Comparator { a, b -> collator.compare(a.label, b.label).let { if (it != 0) it else a.packageName.compareTo(b.packageName) } })
            .toList()
    }
}
