/*
 * Streams a file as an OkHttp request body and reports progress on the main thread. writeTo copies
 * the file to the sink in 2048-byte chunks, and after each read it posts a ProgressUpdater holding
 * the running total to a main-looper Handler, which calls the listener.
 */
package com.ralverel.weather.network

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class UploadRequestBody(
    private val file: File,
    private val contentType: String,
    private val callback: UploadListener
) : RequestBody() {

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }

    interface UploadListener {
        // 上传进度更新       已经上传的长度       总长度
        fun onProgressUpdate(uploaded: Long, total: Long)
    }

    override fun contentType(): MediaType? {
        return contentType.toMediaTypeOrNull()
    }

    override fun contentLength(): Long {
        // 文件长度
        return file.length()
    }

    override fun writeTo(sink: BufferedSink) {
        val fileLength = file.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        FileInputStream(file).use {
            var uploaded = 0L
            val handler = Handler(Looper.getMainLooper())
            // 循环上传流
            while (true) {
                val read = it.read(buffer)
                if (read == -1) break
                // For a 5000-byte file the reads return 2048, 2048 and 904 bytes, so the listener
                // sees 2048, 4096 and 5000 out of 5000.
                uploaded += read
                // 更新进度 采用handler更新进度可以不用放在协程中
                handler.post(ProgressUpdater(uploaded, fileLength))
                sink.write(buffer, 0, read)
            }

        }

    }

    /**
     * Each instance keeps its own copy of the count, so a callback that runs later still reports
     * the value from when it was posted.
     */
    inner class ProgressUpdater(
        private val uploaded: Long,
        private val total: Long
    ) : Runnable {
        override fun run() {
            // 执行进度的回调
            callback.onProgressUpdate(uploaded, total)
        }
    }


}
