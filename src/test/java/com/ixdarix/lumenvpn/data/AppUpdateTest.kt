/*
 * Tests UpdateChecker and AppUpdateManager under Robolectric against StandIn, with a plain
 * Application in place of LumenVpnApp and downloads shadowed by DownloadManagerStandIn. update()
 * fetches the offered update on each call. The tests cover the offered version against the API,
 * the update URL rules, the download, verify and install path with its install permission step,
 * and the refusals for a wrong checksum and a foreign host.
 */
package com.ixdarix.lumenvpn.data

import android.app.Application
import android.content.Intent
import android.os.Environment
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.android.DownloadManagerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [DownloadManagerStandIn::class])
class AppUpdateTest {
    companion object {
        @BeforeClass @JvmStatic fun standIn() = StandIn.start()
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * !! fails the test at once when checkForUpdate returns null.
     */
    private fun update() = runBlocking { UpdateChecker.checkForUpdate() }!!

    @Test
    fun findsUpdateFromApiAndManifest() {
        val info = update()
        assertEquals(12, info.versionCode)
        assertTrue(info.updateAvailable)
        // A successful check also leaves the metadata it verified in lastVerifiedArtifact, equal
        // to the url, sha256 and size it returned.
        assertEquals(UpdateArtifactMetadata(info.url, info.sha256!!, info.sizeBytes!!), UpdateChecker.lastVerifiedArtifact)
        // Asked with the offered versionCode 12 itself, the API reports no newer update.
        val api = runBlocking { ApiClient.api.getAppUpdate("android", "standard", 12) }
        assertFalse(api.updateAvailable)
    }

    @Test
    fun refusesUnsafeUpdateLinks() {
        val good = "https://downloads.vendor.example/android/LumenVPN.apk"
        assertTrue(UpdateChecker.isAllowedUpdateUrl(good))
        // Each variant breaks one rule of the good URL: plain http, an explicit port, user info, a
        // fragment, a non-apk path or another host; the URL itself is the assertion message.
        listOf(
            "http://downloads.vendor.example/android/LumenVPN.apk",
            "https://downloads.vendor.example:8443/android/LumenVPN.apk",
            "https://user@downloads.vendor.example/android/LumenVPN.apk",
            "https://downloads.vendor.example/android/LumenVPN.apk#x",
            "https://downloads.vendor.example/android/LumenVPN.zip",
            "https://evil.example/android/LumenVPN.apk",
        ).forEach { assertFalse(it, UpdateChecker.isAllowedUpdateUrl(it)) }
    }

    @Test
    fun downloadsVerifiesAndHandsApkToInstaller() {
        val manager = AppUpdateManager(app)
        val packages = shadowOf(app.packageManager)
        // Without install permission the manager stops at the settings request, yet readyToInstall
        // still becomes true.
        packages.setCanRequestPackageInstalls(false)
        runBlocking { manager.downloadAndInstall(update()) }
        assertTrue(manager.state.value.readyToInstall)
        assertNull(manager.state.value.error)
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)

        // Once permission is granted, installDownloaded starts a view intent for an APK on the
        // downloaded file's content URI.
        packages.setCanRequestPackageInstalls(true)
        manager.installDownloaded()
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.data.toString().startsWith("content://downloads/"))
    }

    @Test
    fun refusesWrongChecksumAndForeignHost() {
        val info = update()
        val manager = AppUpdateManager(app)
        // The copied info differs only in sha256, so the check of the downloaded file is expected
        // to fail.
        runBlocking { manager.downloadAndInstall(info.copy(sha256 = "0".repeat(64))) }
        assertEquals("Контрольная сумма APK не совпадает — файл удалён", manager.state.value.error)
        val file = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.resolve("LumenVPN-android-standard-1.4.0.apk")
        // A failed checksum leaves no downloaded file behind.
        assertFalse(file.exists())

        // A host other than the allowed one is refused, and no activity is started.
        runBlocking { manager.downloadAndInstall(info.copy(url = "https://downloads.update-mirror.example/a.apk")) }
        assertEquals("Сервер вернул небезопасную ссылку обновления", manager.state.value.error)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
