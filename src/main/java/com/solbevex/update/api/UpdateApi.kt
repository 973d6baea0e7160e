/*
 * Asks the server whether a newer build of this app exists and, if so, offers it in an update
 * dialog whose confirm button downloads the APK and hands it to the system installer. check runs
 * the request on OkHttp's thread and passes the parsed reply through UiHandler.run to show, which
 * picks a toast or the dialog. download and install follow from the dialog's confirm button. The
 * server address and the 'update-ignore' preference are shared state: the cancel button writes the
 * preference and silent checks read it.
 */
package com.solbevex.update.api

import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallevel.conference.ui_business.view.UpdateDialog
import com.google.gson.Gson
import com.solbevex.DownloadApi
import com.solbevex.UiHandler
import com.solbevex.update.model.AppVersion
import com.solbevex.update.util.VersionUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * 检查更新：向服务器取最新版本，比当前版本新时弹出更新框，确认后下载并安装。
 */
object UpdateApi {

    var TAG = "UpdateApi"

    /**
     * Read from the weather.server system property when the object is first initialised, so the
     * property must be set before UpdateApi is first touched; otherwise a built-in default address
     * is used.
     */
    var url = System.getProperty("weather.server") ?: "https://service.example"

    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun url(url: String) {
        // An empty string is ignored and the address already set is kept.
        if (url.isNotEmpty()) {
            this.url = url
        }
    }

    /**
     * @param showResult 没有更新或检查失败时是否提示
     */
    @JvmStatic
    @JvmOverloads
    fun check(activity: FragmentActivity, showResult: Boolean = true) {
        val current = AppUtils.getAppVersionName()
        val request = Request.Builder()
            .url("$url/app/version/latest?package=${AppUtils.getAppPackageName()}&version=$current")
            .build()
        // enqueue runs both callbacks off the main thread, so neither touches the UI directly;
        // each goes through UiHandler.run.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e(TAG, "check:${e.message}")
                UiHandler.run { if (showResult) ToastUtils.showShort("检查更新失败，请稍后再试") }
            }

            override fun onResponse(call: Call, response: Response) {
                // response.use closes the body; a parse error yields null, which show reports as
                // 'already latest', not as a failure.
                val version = try {
                    response.use { Gson().fromJson(it.body?.string(), AppVersion::class.java) }
                } catch (e: Exception) {
                    LogUtils.e(TAG, "check:${e.message}")
                    null
                }
                UiHandler.run { show(activity, version, current, showResult) }
            }
        })
    }

    private fun show(activity: FragmentActivity, version: AppVersion?, current: String, showResult: Boolean) {
        // The reply can arrive after the activity has closed; the dialog is then skipped with no
        // toast.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val update = version?.data?.update
        // 当前版本在 ignoreVersions 中不提示；用户勾选"不再提醒"的版本只在静默检查时跳过
        val newer = try {
            // The offer counts as newer only when compareVersion returns 1; a comparison that
            // throws counts as not newer.
            update != null && VersionUtil.compareVersion(update.version, current) == 1
        } catch (e: Exception) {
            false
        }
        // Example: the stored 'update-ignore' is 1.3.0 and the server offers 1.3.0; a silent check
        // (showResult false) stays quiet, while a manual check still shows the dialog.
        val ignored = update?.ignoreVersions?.contains(current) == true
                || (!showResult && SPUtils.getInstance().getString("update-ignore") == update?.version)
        if (update == null || !newer || ignored) {
            if (showResult) {
                ToastUtils.showShort("已是最新版本")
            }
            return
        }
        // 当前版本不高于 mustMaxVersion 时强制更新
        val force = try {
            // The dialog is non-cancelable only when this comparison returns 0; a throwing
            // comparison leaves it cancelable.
            VersionUtil.compareVersion(current, update.mustMaxVersion) == 0
        } catch (e: Exception) {
            false
        }
        // Package name and offered version form the file name, e.g. a.b with 1.3.0 gives
        // a.b-1.3.0.apk.
        val apkName = "${AppUtils.getAppPackageName()}-${update.version}.apk"
        UpdateDialog.Builder()
            .from(activity)
            .title("发现新版本 ${update.version}")
            .content(update.changelog?.joinToString(",") ?: "")
            .okTxt("立即更新")
            .cancelTxt("以后再说")
            .cancelable(!force)
            .downloadUrl(update.fullInstall ?: "")
            .apkName(apkName)
            .okListener(View.OnClickListener { download(activity, update.fullInstall ?: "", apkName) })
            .cancelListener(View.OnClickListener { v ->
                if (v.tag == true) {
                    // Stored only when the cancel view's tag is Boolean true. Later silent checks
                    // skip this exact version until the server offers another.
                    SPUtils.getInstance().put("update-ignore", update.version)
                }
            })
            .build()
    }

    private fun download(activity: FragmentActivity, apkUrl: String, apkName: String) {
        // An offer without fullInstall arrives here as an empty string, so the user gets a toast
        // instead of a failed download.
        if (apkUrl.isEmpty()) {
            ToastUtils.showShort("下载地址错误")
            return
        }
        DownloadApi.download(apkUrl, apkName, object : DownloadApi.Listener {
            override fun onStart() {
                ToastUtils.showShort("开始下载新版本")
            }

            override fun onProgress(progress: Int) {
                LogUtils.d(TAG, "download:$progress%")
            }

            override fun onFinish(path: String?) {
                if (!path.isNullOrEmpty()) {
                    install(activity, path)
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort("下载失败：$msg")
            }

            override fun onCancel() {
            }
        })
    }

    private fun install(activity: FragmentActivity, path: String) {
        try {
            // The authority must match a FileProvider declared for packageName plus
            // '.fileprovider'; otherwise getUriForFile throws and the catch below reports the
            // path.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.e(TAG, "install:${e.message}")
            // Shows the downloaded file's path so the package can still be installed by hand.
            ToastUtils.showShort("安装失败，安装包在：$path")
        }
    }
}
