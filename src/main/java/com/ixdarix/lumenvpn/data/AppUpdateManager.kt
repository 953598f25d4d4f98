/*
 * Downloads an APK update through the system DownloadManager, checks its SHA-256 and byte size
 * against the release info, and then opens the system installer. All progress and errors go out
 * through one StateFlow. downloadAndInstall validates the release and enqueues the request.
 * monitorDownload then polls every 500 ms until a successful download leads to verifyAndInstall,
 * which stores the content Uri and calls installDownloaded. installDownloaded can be called again
 * later, for example after the user grants install permission, because it reuses the stored
 * downloadedUri.
 */
package com.ixdarix.lumenvpn.data

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.Settings
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class AppUpdateManager(
    context: Context
) {
    private val appContext = context.applicationContext
    /**
     * The !! makes construction throw if the system returns no DownloadManager.
     */
    private val downloads = appContext.getSystemService(DownloadManager::class.java)!!

    /**
     * Progress updates copy the current state so other fields are kept, while fail and the start
     * of a download replace it with a new object.
     */
    private val _state = MutableStateFlow(AppUpdateDownloadState())
    val state: StateFlow<AppUpdateDownloadState> = _state.asStateFlow()

    /**
     * Set only after both the size and the hash checks pass, and kept between calls so
     * installation can be retried.
     */
    private var downloadedUri: Uri? = null

    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    suspend fun downloadAndInstall(info: AppUpdateInfo) {
        // A call made while a download is being polled or verified returns at once, so two
        // downloads never run from here together.
        if (_state.value.isBusy) return

        // validateRelease has already published the reason, so a rejected release just returns.
        val downloadUri = validateRelease(info) ?: return
        val fileName = "LumenVPN-android-${info.flavor}-${info.version}.apk"

        // Removes a leftover file with the same name so the new download can use that exact
        // destination.
        appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?.resolve(fileName)
            ?.takeIf { it.exists() }
            ?.delete()

        val request = DownloadManager.Request(downloadUri)
            .setTitle("LumenVPN ${info.version}")
            .setDescription("Загрузка безопасного обновления")
            .setMimeType(APK_MIME)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(false)
            .setDestinationInExternalFilesDir(
                appContext,
                Environment.DIRECTORY_DOWNLOADS,
                fileName
            )

        // Any exception from enqueue is reported through fail, and no monitoring starts.
        val id = try {
            downloads.enqueue(request)
        } catch (e: Exception) {
            fail("Не удалось начать загрузку: ${e.message ?: "ошибка Download Manager"}")
            return
        }

        // A new state object rather than a copy, so an old error or readyToInstall flag does not
        // carry into the new download.
        _state.value = AppUpdateDownloadState(
            isBusy = true,
            progress = 0f,
            message = "Загрузка обновления…"
        )
        // Suspends the caller until the download fails or has been verified and handed to the
        // installer.
        monitorDownload(id, info)
    }

    fun installDownloaded() {
        val uri = downloadedUri ?: run {
            fail("Сначала загрузите и проверьте обновление")
            return
        }
        // Without install permission the user is sent to this app's unknown-sources settings, and
        // readyToInstall stays true so the UI can offer another attempt.
        if (!appContext.packageManager.canRequestPackageInstalls()) {
            _state.value = _state.value.copy(
                isBusy = false,
                message = "Разрешите установку из LumenVPN и нажмите кнопку обновления ещё раз",
                error = null,
                readyToInstall = true
            )
            appContext.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:${appContext.packageName}")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            return
        }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, APK_MIME)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Lets the installer read the content Uri returned by DownloadManager.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        appContext.startActivity(intent)
        _state.value = _state.value.copy(
            isBusy = false,
            message = "Подтвердите установку в системном окне",
            error = null,
            readyToInstall = true
        )
    }

    /**
     * Only the successful status and the else branch leave the loop. Example: 3,000,000 of
     * 12,000,000 bytes gives progress 0.25. A total of 0 or less gives null progress, meaning the
     * size is not yet known.
     */
    private suspend fun monitorDownload(downloadId: Long, info: AppUpdateInfo) {
        withContext(Dispatchers.IO) {
            while (true) {
                val snapshot = query(downloadId)
                when (snapshot.status) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        verifyAndInstall(downloadId, info)
                        return@withContext
                    }
                    DownloadManager.STATUS_RUNNING,
                    DownloadManager.STATUS_PAUSED,
                    DownloadManager.STATUS_PENDING -> {
                        val progress = if (snapshot.total > 0) {
                            (snapshot.downloaded.toFloat() / snapshot.total).coerceIn(0f, 1f)
                        } else null
                        _state.value = _state.value.copy(
                            isBusy = true,
                            progress = progress,
                            message = if (snapshot.status == DownloadManager.STATUS_PAUSED) {
                                "Загрузка приостановлена системой"
                            } else "Загрузка обновления…",
                            error = null
                        )
                    }
                    else -> {
                        fail("Загрузка обновления завершилась с ошибкой (${snapshot.reason})")
                        return@withContext
                    }
                }
                delay(500)
            }
        }
    }

    /**
     * If the cursor has no row, for example because the download was removed, a FAILED snapshot
     * with reason -1 is returned, so the monitor ends through fail.
     */
    private fun query(downloadId: Long): DownloadSnapshot {
        return downloads.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
            if (!cursor.moveToFirst()) {
                return@use DownloadSnapshot(DownloadManager.STATUS_FAILED, 0, 0, -1)
            }
            DownloadSnapshot(
                status = cursor.getInt(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                ),
                downloaded = cursor.getLong(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                ),
                total = cursor.getLong(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                ),
                reason = cursor.getInt(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
                )
            )
        }
    }

    /**
     * Streams the downloaded file through SHA-256 while counting bytes. The digest becomes 64
     * lowercase hex characters, and the comparison ignores case because validateRelease accepts
     * either case.
     */
    private fun verifyAndInstall(downloadId: Long, info: AppUpdateInfo) {
        _state.value = _state.value.copy(
            isBusy = true,
            progress = 1f,
            message = "Проверка подписи файла…",
            error = null
        )
        val result = runCatching {
            downloads.openDownloadedFile(downloadId).use { descriptor ->
                val digest = MessageDigest.getInstance("SHA-256")
                var size = 0L
                ParcelFileDescriptor.AutoCloseInputStream(descriptor).use { input ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        digest.update(buffer, 0, count)
                        size += count
                    }
                }
                // The mask turns a signed byte such as -1 into 255 before formatting, so it prints
                // as "ff" with two digits.
                digest.digest().joinToString(separator = "") { "%02x".format(it.toInt() and 0xff) } to size
            }
        }

        result.onSuccess { (hash, size) ->
            if (size != info.sizeBytes) {
                downloads.remove(downloadId)
                fail("Размер загруженного APK не совпадает с релизом")
                return
            }
            if (!hash.equals(info.sha256, ignoreCase = true)) {
                downloads.remove(downloadId)
                fail("Контрольная сумма APK не совпадает — файл удалён")
                return
            }
            downloadedUri = downloads.getUriForDownloadedFile(downloadId)
            if (downloadedUri == null) {
                fail("Система не выдала доступ к загруженному APK")
                return
            }
            // isBusy falls back to the default here, which ends the busy phase before
            // installDownloaded runs.
            _state.value = AppUpdateDownloadState(
                progress = 1f,
                message = "Обновление проверено и готово к установке",
                readyToInstall = true
            )
            installDownloaded()
        }.onFailure {
            // Any exception while opening or reading the file also removes the download.
            downloads.remove(downloadId)
            fail("Размер загруженного APK не совпадает с релизом")
        }
    }

    /**
     * Accepts a release only with an https URL whose lowercased host is in ALLOWED_HOSTS and whose
     * path ends in .apk, a hash of exactly 64 hex digits, and a positive size. Example: a null
     * sizeBytes becomes 0 and is rejected.
     */
    private fun validateRelease(info: AppUpdateInfo): Uri? {
        // Any exception from parsing yields null, and null then fails the scheme check.
        val uri = runCatching { Uri.parse(info.url) }.getOrNull()
        if (
            uri?.scheme != "https" ||
            uri.host?.lowercase(Locale.US) !in ALLOWED_HOSTS ||
            !uri.path.orEmpty().lowercase(Locale.US).endsWith(".apk")
        ) {
            fail("Сервер вернул небезопасную ссылку обновления")
            return null
        }
        if (!Regex("^[0-9a-fA-F]{64}$").matches(info.sha256.orEmpty())) {
            fail("Для обновления отсутствует корректная контрольная сумма")
            return null
        }
        if ((info.sizeBytes ?: 0) <= 0) {
            fail("Для обновления отсутствует ожидаемый размер файла")
            return null
        }
        return uri
    }

    /**
     * Replaces the whole state, so isBusy, progress and readyToInstall go back to the class
     * defaults.
     */
    private fun fail(message: String) {
        _state.value = AppUpdateDownloadState(
            message = "Обновление не установлено",
            error = message
        )
    }

    private data class DownloadSnapshot(
        val status: Int,
        val downloaded: Long,
        val total: Long,
        val reason: Int
    )

    private companion object {
        /**
         * This MIME type is used both for the download request and for the install intent.
         */
        const val APK_MIME = "application/vnd.android.package-archive"
        val ALLOWED_HOSTS = setOf(
            "downloads.vendor.example",
        )
    }
}
