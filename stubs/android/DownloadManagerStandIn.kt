/*
 * Stand-in for Android's DownloadManager under Robolectric (GUIDE §5), whose own shadow only records
 * requests. It downloads each enqueued request's URI into the request's destination file on a
 * background thread, through the JVM's network settings (so the stand-in server in stubs/backend
 * answers), and answers query, openDownloadedFile, getUriForDownloadedFile and remove from that.
 * Tests take it with @Config(shadows = [DownloadManagerStandIn::class]).
 */
package stubs.android

import android.app.DownloadManager
import android.content.ContentUris
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.util.ReflectionHelpers

@Implements(DownloadManager::class)
class DownloadManagerStandIn {
    private class Download(val id: Long, val uri: Uri, val file: File) {
        @Volatile var status = DownloadManager.STATUS_PENDING
        @Volatile var bytes = 0L
        @Volatile var total = -1L
        @Volatile var reason = 0
    }

    @Implementation
    protected fun enqueue(request: DownloadManager.Request): Long {
        val uri: Uri = ReflectionHelpers.getField(request, "mUri")
        val destination: Uri = ReflectionHelpers.getField(request, "mDestinationUri")
        val download = Download(nextId.incrementAndGet(), uri, File(destination.path!!))
        downloads[download.id] = download
        thread(isDaemon = true) { fetch(download) }
        return download.id
    }

    private fun fetch(download: Download) {
        try {
            val connection = URL(download.uri.toString()).openConnection() as HttpURLConnection
            download.status = DownloadManager.STATUS_RUNNING
            if (connection.responseCode !in 200..299) {
                download.reason = connection.responseCode
                download.status = DownloadManager.STATUS_FAILED
                return
            }
            download.total = connection.contentLengthLong
            download.file.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                download.file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        download.bytes += count
                    }
                }
            }
            download.status = DownloadManager.STATUS_SUCCESSFUL
        } catch (e: Exception) {
            download.reason = DownloadManager.ERROR_HTTP_DATA_ERROR
            download.status = DownloadManager.STATUS_FAILED
        }
    }

    @Implementation
    protected fun query(query: DownloadManager.Query): Cursor {
        val ids: LongArray? = ReflectionHelpers.getField(query, "mIds")
        val cursor = MatrixCursor(arrayOf(
            DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_LOCAL_URI,
        ))
        downloads.values.filter { ids == null || it.id in ids }.forEach {
            cursor.addRow(arrayOf<Any>(it.id, it.status, it.bytes, it.total, it.reason, Uri.fromFile(it.file).toString()))
        }
        return cursor
    }

    @Implementation
    protected fun openDownloadedFile(id: Long): ParcelFileDescriptor =
        ParcelFileDescriptor.open(downloads.getValue(id).file, ParcelFileDescriptor.MODE_READ_ONLY)

    @Implementation
    protected fun getUriForDownloadedFile(id: Long): Uri? =
        downloads[id]?.takeIf { it.status == DownloadManager.STATUS_SUCCESSFUL }
            ?.let { ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), id) }

    @Implementation
    protected fun remove(vararg ids: Long): Int =
        ids.count { id -> downloads.remove(id)?.also { it.file.delete() } != null }

    companion object {
        private val nextId = AtomicLong()
        private val downloads = ConcurrentHashMap<Long, Download>()

        @Resetter
        @JvmStatic
        fun reset() = downloads.clear()
    }
}
