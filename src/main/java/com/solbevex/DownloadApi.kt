/*
 * Downloads a URL to a file on a background thread and reports start, progress, finish, failure
 * and cancel to a Listener through UiHandler. The two-argument download derives a file name and
 * calls the named overload. That overload first secures storage permission, then either reports an
 * existing file or starts the copy thread. Progress comes from a ProgressManager listener
 * registered under the URL. The directory, cancel flag, target path and thread are single object
 * fields, so every download shares one cancel flag.
 */
package com.solbevex

import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.solbevex.base.HttpInstance
import com.solbevex.progress.ProgressListener
import com.solbevex.progress.ProgressManager
import com.solbevex.progress.body.ProgressInfo
import java.io.BufferedInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.JvmStatic
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

object DownloadApi {

    /**
     * Empty until dir is called or a download first runs, when it becomes the app files dir plus
     * /download/. Names are appended directly, so a custom dir needs a trailing separator.
     */
    private var mDir = ""
    private var mCall: Call<ResponseBody>? = null
    /**
     * Set by cancel and cleared by the copy loop when it acts on it, or at the start of the
     * two-argument download.
     */
    private var mCancel = false
    private var mThread: Thread? = null
    private lateinit var mFilePath: String

    /**
     * 获取目录
     */
    fun path(): String {
        var cachePath: String? = ""
        val externalStorageAvailable =
            Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        // Prefers the app-specific external files dir when external storage is mounted or not
        // removable, otherwise the internal filesDir.
        cachePath = if (externalStorageAvailable || !Environment.isExternalStorageRemovable()) {
            Utils.getApp().getExternalFilesDir(null)?.absolutePath
        } else {
            Utils.getApp().filesDir?.absolutePath
        }
        return cachePath.toString()
    }

    /**
     * 设置下载目录
     */
    @JvmStatic
    fun dir(dir: String) {
        mDir = dir
    }

    /**
     * 下载
     */
    @JvmStatic
    fun download(url: String, listener: Listener) {
        if (TextUtils.isEmpty(mDir)) {
            mDir = path() + "/download/"
        }

        // Clears any leftover cancel so this download is not stopped at its first chunk.
        mCancel = false
        var index: Int = url.lastIndexOf('/')
        var name = url

        if (FileUtils.createOrExistsDir(mDir)) {
            // The name is the text after the last slash: a URL ending in /files/app.apk gives
            // app.apk. Names over 60 characters become the first 10 hex characters of the URL's
            // MD5. With no slash past position 0, or if the directory cannot be created, the whole
            // URL is the name.
            if (index > 0) {
                name = url.substring(index + 1)
                if (name.length > 60) {
                    name = EncryptUtils.encryptMD5ToString(url)
                    name = name.substring(0, 10)
                }
            }
        }

        download(url, name, listener)
    }

    /**
     * 下载，指定文件名字
     */
    @JvmStatic
    fun download(url: String, name: String, listener: Listener) {
        if (TextUtils.isEmpty(mDir)) {
            mDir = path() + "/download/"
        }

        // Without permission it asks and returns. onGranted reruns this method; onDenied only
        // shows a toast, so the listener gets no callback.
        if (!PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
            PermissionUtils.permission(PermissionConstants.STORAGE)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        download(url, name, listener)
                    }

                    override fun onDenied() {
                        ToastUtils.showShort("没有权限无法下载更新")
                        return
                    }
                }).request()
            return
        }


        mFilePath = mDir + name

        if (TextUtils.isEmpty(mFilePath)) {
            Log.e("DownloadUtil.TAG", "downloadVideo: 存储路径为空了")
            return
        }
        val file = File(mFilePath)

        // A non-empty existing file counts as already downloaded and is reported without a
        // request. onFinish also fires when the file cannot be created.
        if (FileUtils.isFileExists(file) && file.length() != 0L || !FileUtils.createOrExistsFile(file)) {
            UiHandler.run { listener.onFinish(mFilePath) }
        } else {
            mThread = object : Thread() {

                override fun run() {
                    super.run()
                    try {
                        UiHandler.run { listener.onStart() }

                        // The listener is registered under the URL, the same key the catch block
                        // uses to report errors.
                        ProgressManager.getInstance()
                            .addResponseListener(url, object : ProgressListener {
                                // Holds the last percent sent, so repeats from many small chunks
                                // are dropped.
                                var last = 0

                                override fun onProgress(progress: ProgressInfo) {
                                    if (progress.isFinish) {
                                        UiHandler.run { listener.onFinish(file.absolutePath) }
                                    } else {
                                        // Integer percent of bytes received: 512 of 2048 gives
                                        // 100*512/2048 = 25. Multiplying first keeps small
                                        // fractions from truncating to 0.
                                        val curPos:Int =  ((100* progress.getCurrentbytes()/progress.getContentLength())).toInt()
                                        if(last!=curPos){
                                            last = curPos
                                            UiHandler.run {  listener.onProgress(curPos) }
                                        }
                                    }
                                }

                                override fun onError(id: Long, e: Exception?) {
                                    UiHandler.run { listener.onFailure(0, "" + e?.message) }
                                }
                            })

                        var request = Request.Builder().url(url).build();
                        var call = HttpInstance.progressOkHttpClient().newCall(request);
                        val response = call.execute()
                        // An HTTP error page is not the file: it fails like a broken connection.
                        if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                        val body = response.body
                        val input: InputStream = body!!.byteStream()
                        val fos = FileOutputStream(file)
                        val bis = BufferedInputStream(input)
                        val buffer =
                            ByteArray(4096) //Adjust if you want
                        while (true) {
                            val read = bis.read(buffer)
                            if (read == -1) {
                                break
                            }
                            // Cancel is checked once per read of up to 4096 bytes. When set, the
                            // flag is reset, the request is cancelled, the partial file is deleted
                            // and onCancel is sent.
                            if (!mCancel) {
                                fos.write(buffer, 0, read)
                            } else {
                                mCancel = false
                                if (call != null) {
                                    call.cancel()
                                }
                                if (file?.exists() != null) {
                                    file?.delete()
                                }
                                UiHandler.run { listener.onCancel() }
                                break
                            }
                        }
                        fos.flush()
                        fos.close()
                        bis.close()
                        input.close()


                    } catch (e: IOException) {
                        e.printStackTrace()
                        if (file?.exists() != null) {
                            file?.delete()
                        }
                        ProgressManager.getInstance()
                            .notifyOnErorr(url, e);
                    }
                }
            }
            if (mThread != null) {
                mThread?.start();
            }
        }
    }

    /**
     * 取消下载
     */
    @JvmStatic
    fun cancel() {
        if (mCall != null) {
            mCall!!.cancel()
        }
        // Only sets the flag; a running copy loop notices it at its next read and does the
        // cleanup.
        mCancel = true
    }

    /**
     * 写文件到磁盘
     *
     * @param response 响应
     * @param file     下载的文件
     */
    private fun writeFile2Disk(response: Response<ResponseBody?>, file: File?, listener: Listener) {
        // Reports a percent after each 1024-byte read and onFinish once the bytes written equal
        // the content length. For 3000 bytes that is 34, 68, then 100 on the last read.
        var currentLength: Long = 0
        val body = response.body()
        if (body == null) {
            UiHandler.run { listener.onFailure(0, "资源错误！") }
            return
        }
        val `is`: InputStream = body.byteStream()
        val totalLength: Long = body.contentLength()
        var os: FileOutputStream? = null
        try {
            os = FileOutputStream(file)
            val data = ByteArray(1024)
            var len = 0
            while (`is`.read(data).also { len = it } != -1) {
                if (!mCancel) {
                    os.write(data, 0, len)
                    currentLength += len
                    Log.e("DownloadUtil.TAG", "当前进度: " + currentLength)
                    UiHandler.run {
                        listener.onProgress(((100 * currentLength / totalLength).toInt()))
                    }
                    if ((100 * currentLength / totalLength).toInt() == 100 && currentLength == totalLength) {
                        UiHandler.run { listener.onFinish(file!!.absolutePath) }
                    }
                } else {
                    mCancel = false
                    if (file?.exists() != null) {
                        file.delete()
                    }
                    UiHandler.run { listener.onCancel() }
                    break
                }
            }
        } catch (e: FileNotFoundException) {
            if (file?.exists() != null) {
                file.delete()
            }
            UiHandler.run { listener.onFailure(0, "未找到文件！") }
            e.printStackTrace()
        } catch (e: IOException) {
            if (file?.exists() != null) {
                file.delete()
            }
            UiHandler.run { listener.onFailure(0, "IO错误！") }
            e.printStackTrace()
        } finally {
            if (os != null) {
                try {
                    os.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (`is` != null) {
                try {
                    `is`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    interface DownService {
        @Streaming
        @GET
        fun download(@Url url: String): Call<ResponseBody>
    }

    /**
     * In the shown code every call goes through UiHandler, so these run on the main thread;
     * onProgress receives 0 to 100.
     */
    interface Listener {
        fun onProgress(progress: Int)
        fun onFinish(path: String?)
        fun onFailure(code: Int, msg: String)
        fun onStart()
        fun onCancel()
    }
}
