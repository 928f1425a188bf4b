/*
 * Replacement for Fast Android Networking's download, which no registry here serves: it really
 * downloads the URL into dirPath/fileName off the main thread and reports on the main thread.
 */
package com.androidnetworking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object AndroidNetworking {
    /**
     * Does nothing here, unlike the library's initialize, which sets up its HTTP client.
     */
    fun initialize(context: Context) {}

    fun download(url: String?, dirPath: String, fileName: String) = DownloadBuilder(url, dirPath, fileName)

    class DownloadBuilder(private val url: String?, private val dirPath: String, private val fileName: String) {
        fun build() = DownloadRequest(url, dirPath, fileName)
    }

    class DownloadRequest(private val url: String?, private val dirPath: String, private val fileName: String) {
        fun startDownload(listener: DownloadListener) {
            val handler = Handler(Looper.getMainLooper())
            Thread {
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    // A non-2xx status fails with only a message, whereas the library's ANError
                    // also carries the error code.
                    if (connection.responseCode !in 200..299) throw ANError("HTTP " + connection.responseCode)
                    File(dirPath).mkdirs()
                    connection.inputStream.use { input -> File(dirPath, fileName).outputStream().use { input.copyTo(it) } }
                    handler.post { listener.onDownloadComplete() }
                } catch (e: Exception) {
                    val error = e as? ANError ?: ANError(e.toString())
                    handler.post { listener.onError(error) }
                }
            }.start()
        }
    }
}
