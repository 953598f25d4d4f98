/*
 * Finds an available Android update by asking the backend API and then a JSON release manifest,
 * accepting a candidate only if it is newer than the current version code and its download
 * metadata passes validation. checkForUpdate runs both lookups on the IO dispatcher and prefers
 * the manifest result. Each accepted candidate stores its checked URL, hash and size in
 * lastVerifiedArtifact, which is cleared at the start of every check.
 */
package com.ixdarix.lumenvpn.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URI
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

object UpdateChecker {
    private val json = Json { ignoreUnknownKeys = true }
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private const val MANIFEST_URL =
        "https://downloads.vendor.example/releases.json"

    private const val MAX_APK_BYTES = 512L * 1024 * 1024 // 512 MB

    // Hosts an update APK may be downloaded from.
    private val ALLOWED_DOWNLOAD_HOSTS = setOf(
        "downloads.vendor.example",
    )
    internal fun isAllowedUpdateUrl(url: String): Boolean {
        return runCatching {
            val parsed = URI(url)
            val host = parsed.host?.lowercase() ?: return@runCatching false
            parsed.scheme == "https" &&
                parsed.userInfo == null &&
                parsed.port in listOf(-1, 443) &&
                parsed.fragment == null &&
                parsed.path.orEmpty().lowercase().endsWith(".apk") &&
                host in ALLOWED_DOWNLOAD_HOSTS
        }.getOrDefault(false)
    }

    /**
     * The hash is lowercased before matching, so uppercase hex is accepted and stored in
     * lowercase.
     */
    private fun validateArtifactMetadata(release: AppRelease): UpdateArtifactMetadata? {
        if (!isAllowedUpdateUrl(release.url)) return null
        val sha = release.sha256.lowercase()
        if (!sha.matches(Regex("^[0-9a-f]{64}$"))) return null
        if (release.sizeBytes !in 1..MAX_APK_BYTES) return null
        return UpdateArtifactMetadata(release.url, sha, release.sizeBytes)
    }

    /**
     * API fields may be absent: a missing hash becomes empty and a missing size 0, and both fail
     * the checks.
     */
    private fun validateArtifactMetadata(info: AppUpdateInfo): UpdateArtifactMetadata? {
        if (!isAllowedUpdateUrl(info.url)) return null
        val sha = info.sha256.orEmpty().lowercase()
        val size = info.sizeBytes ?: 0L
        if (!sha.matches(Regex("^[0-9a-f]{64}$")) || size !in 1..MAX_APK_BYTES) return null
        return UpdateArtifactMetadata(info.url, sha, size)
    }

    /**
     * Volatile so a write made on the IO dispatcher is seen by readers on other threads.
     */
    @Volatile
    internal var lastVerifiedArtifact: UpdateArtifactMetadata? = null
        private set

    suspend fun checkForUpdate(): AppUpdateInfo? = withContext(Dispatchers.IO) {
        // Cleared first so a check that finds nothing never leaves an older artifact in place.
        lastVerifiedArtifact = null
        val flavor = "standard"
        val currentCode = 11
        // Ask the API first
        val apiUpdate = try {
            ApiClient.api.getAppUpdate("android", flavor, currentCode).let {
                val metadata = validateArtifactMetadata(it)
                // If this API result is accepted but the manifest yields null, the API metadata
                // stays recorded, matching the returned result.
                if (it.platform == "android" && it.flavor == flavor && it.updateAvailable && it.versionCode > currentCode && metadata != null) {
                    lastVerifiedArtifact = metadata
                    it
                } else null
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation is not swallowed by the generic catch below.
            throw e
        } catch (_: Exception) {
            null
        }

        // Always check releases.json manifest too; its result takes precedence
        val manifestUpdate = try {
            checkManifest(flavor, currentCode)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) { null }

        manifestUpdate ?: apiUpdate
    }

    private fun checkManifest(flavor: String, currentCode: Int): AppUpdateInfo? {
        val request = Request.Builder()
            .url(MANIFEST_URL)
            .get()
            .build()
        // A non-2xx status or a missing body yields null; use closes the response either way.
        val body = http.newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) return null
            resp.body?.string() ?: return null
        }

        // Malformed JSON throws here and the caller turns that into null.
        val manifest = json.decodeFromString<ReleasesManifest>(body)
        val release = manifest.releases["android"]?.get(flavor) ?: return null

        if (release.versionCode <= currentCode) return null

        if (!isAllowedUpdateUrl(release.url)) return null
        val metadata = validateArtifactMetadata(release) ?: return null
        lastVerifiedArtifact = metadata

        return AppUpdateInfo(
            platform = "android",
            flavor = flavor,
            version = release.version,
            versionCode = release.versionCode,
            url = release.url,
            changelog = release.changelog,
            mandatory = release.mandatory,
            sha256 = metadata.sha256,
            sizeBytes = metadata.sizeBytes,
            updateAvailable = true,
        )
    }
}
