/*
 * Shows a news article in a WebView, with a banner ad and a timed reading-reward task around it.
 * onCreate reads the "url" and "title" extras, sets up and loads the WebView, registers this
 * activity as the DETAIL reward listener, and fetches a fresh copy of a page script at most once a
 * day. Each time the page reports a title, the downloaded script is injected into it, or a bundled
 * script if none is stored. When RewardTask reports completion, the read-news endpoint is called
 * and the award is shown; onDestroy tears down the WebView and the task.
 */
package com.solbevex.news

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.DownloadApi
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.news.model.AwardList
import com.solbevex.news.service.TaskService
import com.solbevex.news.util.BridgeUtil
import com.solbevex.news.util.RewardTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registered with RewardTask as the listener for the DETAIL task; onClick is attached to views but
 * has an empty body.
 */
class NewsDetailActivity : AppCompatActivity(), View.OnClickListener,
    RewardTask.RewardTaskListener {
    private var mWebView: WebView? = null
    private var mBackIv: ImageView? = null
    private var adContainer: FrameLayout? = null
    private var tvCity: TextView? = null
    var url: String? = null
    /**
     * Tag passed to every LogUtils call in this activity.
     */
    var TAG = "NewsDetailActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_detail)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            fitsSystemWindows(true)
            statusBarDarkFont(true)
        }.init()

        // The "url" extra is read here and again in initWebView; without it, the url!! in
        // initWebView throws.
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.news_title_text).text = title
        initData()
        findViewById<ImageView>(R.id.news_back).setOnClickListener {
            this.finish()
        }

        // createTask adds nothing if the DETAIL reward is already showing, so it does not stack a
        // second reward on top.
        createTask()
        downloadJs()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy; destroyTask(false) then drops the
        // listener and the reward view but leaves RewardTask's counters alone because reset is
        // false.
        if (null != mWebView) {
            mWebView?.clearHistory()
            mWebView?.destroy()
        }
        super.onDestroy()
        destroyTask(false)

    }

    override fun onStart() {
        super.onStart()
        // The banner is requested on every onStart, so coming back to this screen asks for a new
        // one.
        showBannerAd()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onClick(v: View?) {

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch on the screen goes to RewardTask before normal dispatch, so it is seen even
        // when a child view such as the WebView consumes it.
        RewardTask.detector?.onTouchEvent(ev)
        RewardTask.touch()
        return super.dispatchTouchEvent(ev)
    }

    fun initData() {
        initView()
        initWebView()
        initListener()
    }

    private fun initView() {
        adContainer = findViewById(R.id.adContainer)
        mWebView = findViewById(R.id.tbs_webview)
        val parseColor = Color.parseColor("#333333")
        tvCity?.setTextColor(parseColor)

    }

    private fun initWebView() {
        url = intent.getStringExtra("url")
        (mWebView?.settings as WebSettings).let {
            it.javaScriptEnabled = true
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            it.setAppCacheEnabled(true)
            it.setSupportZoom(true)
            it.domStorageEnabled = true
            it.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
            it.setAppCachePath(cacheDir.absolutePath)
            it.pluginState = WebSettings.PluginState.ON
            it.allowFileAccess = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Blocks http subresources on https pages.
                it.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String) {
                super.onPageFinished(webView, url)
            }

            // On API levels below 26, any http(s) URL without the close host is loaded here and
            // consumed. A URL with the close host finishes the activity on any API level. Other
            // http(s) URLs return false, and the WebView loads them itself. Non-http schemes such
            // as "tel:" are consumed, and so blocked, on API 26 and up, and left to the WebView
            // below that.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                return if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !url.contains("www.auth-close.example")) {
                        webView.loadUrl(url)
                        return true
                    }
                    if (!TextUtils.isEmpty(url) && url.contains("www.auth-close.example")) {
                        this@NewsDetailActivity.finish()
                        return true
                    }
                    false
                } else {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                }
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel()
            }
        }
        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Runs on every title report, so the script can be injected more than once per
                // page. If the stored file is missing or empty, the bundled script is used and the
                // "task-js" timestamp is removed. That timestamp then reads as 0, so the next
                // downloadJs fetches again.
                try {
                    val message =
                        FileIOUtils.readFile2String(SPUtils.getInstance().getString("task-js-path"))
                    if (message.isNullOrEmpty()) {
                        BridgeUtil.webViewLoadLocalJs(view, "mutation.v0.0.6.js")
                        SPUtils.getInstance().remove("task-js")
                    } else {
                        view?.loadUrl("javascript:$message")
                        LogUtils.i(TAG, "use download js")
                    }
                } catch (e: Exception) {
                    // Failures are only logged; the super call below still runs.
                    LogUtils.e(TAG, e.message)
                }
                super.onReceivedTitle(view, title)
            }

            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                // Warnings and errors are logged at error level, and every message is also logged
                // at debug level, so those two levels appear twice.
                if (cm?.messageLevel() == ConsoleMessage.MessageLevel.WARNING || cm?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    LogUtils.e(
                        TAG,
                        "news ==" + cm?.message() + " -- From line "
                                + cm?.lineNumber() + " of "
                                + cm?.sourceId()
                    )
                }
                LogUtils.d(
                    TAG,
                    cm?.message() + " -- From line "
                            + cm?.lineNumber() + " of "
                            + cm?.sourceId()
                )
                return super.onConsoleMessage(cm)
            }
        }
        mWebView?.loadUrl(url!!)
    }

    private fun initListener() {
        mBackIv?.setOnClickListener(this)
        tvCity?.let {
            it.setOnClickListener(this)
            it.requestFocus()
        }

    }

    private fun showBannerAd() {
        // adContainer!! relies on initView having run, which onCreate does before onStart. On
        // error the container is hidden so the layout keeps no empty slot.
        AdHelper.showBanner(
            this,
            adContainer!!,
            "news-detail-banner",
            object : Listener {
                override fun onLoaded(ads: List<Any>) {

                }

                override fun onExposed() {
                    LogUtils.i(TAG, "新闻详情广告曝光了")
                }

                override fun onError(code: Int, msg: String) {
                    if (adContainer != null) {
                        adContainer?.visibility = View.GONE
                    }
                    LogUtils.e(TAG, "新闻详情广告加载失败$msg")
                }

                override fun onClicked() {
                }

            }
        )
    }

    fun createTask() {
        // isShow guards against a second reward for the same DETAIL slot.
        if (!RewardTask.isShow(RewardTask.DETAIL)) {
            RewardTask.createReward(this, RewardTask.DETAIL, "read")
            RewardTask.addListener(RewardTask.DETAIL, this)
        }
    }

    fun destroyTask(reset: Boolean) {
        RewardTask.removeListener(RewardTask.DETAIL)
        RewardTask.destroyReward(this, RewardTask.DETAIL)
        if (reset)
            RewardTask.reset()
    }

    /**
     * RewardTask passes in the timer animation and text view, which readNewsTask uses to show the
     * award.
     */
    override fun onRewardTaskCompleted(type: String, timerA: LottieAnimationView, timerTv: TextView) {
        readNewsTask(timerA, timerTv)
    }

    fun readNewsTask(timerA: LottieAnimationView, timerTv: TextView) {
        // A logged-out user gets a toast, and no request is sent.
        if (!Base.isLogin()) {
            ToastUtils.showShort("未登录无法获得金币奖励")
            return
        }
        Base.initAuth()
        val queryMap = mapOf("sign" to "sign")
        /**调用阅读新闻任务*/
        HttpInstance.taskService(TaskService::class.java)
            .readNewsTask(queryMap)
            .enqueue(object : Callback<HttpResult<AwardList?>> {
                override fun onResponse(call: Call<HttpResult<AwardList?>>, response: Response<HttpResult<AwardList?>>) {
                    LogUtils.i(TAG, "readNewsTask:" + response.body())
                    // Only HTTP 200 counts. The first award's awardCount is shown; for example,
                    // awardCount 10 shows "+10" and plays the animation. RewardTask.count() runs
                    // on any 200, even with an empty award list.
                    if (response.code() == 200) {
                        val body = response.body()?.data
                        if (null != body && null != body.awardList && body.awardList.size > 0) {
                            val award = body.awardList[0]
                            timerTv.text = "+" + award.awardCount
                            timerA.playAnimation()
                        }
                        RewardTask.count()
                    }
                    // continued() runs after any response, whatever its code, and after a failure
                    // too, so the task resumes either way.
                    RewardTask.continued()
                }

                override fun onFailure(call: Call<HttpResult<AwardList?>>, t: Throwable) {
                    LogUtils.e(TAG, "readNewsTask:" + t.message)
                    RewardTask.continued()
                }
            })
    }

    fun downloadJs() {
        // 86400 * 1000 is 86,400,000 ms, or 24 hours. With no stored timestamp the default 0 makes
        // the difference the whole current epoch time, so the first run always downloads. The base
        // URL comes from the "weather.server" system property, or the built-in host if that is
        // unset.
        if (System.currentTimeMillis() - SPUtils.getInstance()
                .getLong("task-js", 0L) > 86400 * 1000
        ) {
            DownloadApi.download(
                (System.getProperty("weather.server") ?: "https://www.newsapp.example") + "/js/news-mutation.js",
                "news-mutation.js",
                object : DownloadApi.Listener {
                    override fun onStart() {
                    }

                    override fun onProgress(progress: Int) {
                    }

                    override fun onFinish(path: String?) {
                        // The timestamp and path are saved only for a non-empty path. A failed
                        // download saves nothing, so the next screen opening tries again.
                        if (!path.isNullOrEmpty()) {
                            path.let {
                                LogUtils.i(TAG, "===>:$it")
                                SPUtils.getInstance().put("task-js", System.currentTimeMillis())
                                SPUtils.getInstance().put("task-js-path", path)
                            }
                        }
                    }

                    override fun onCancel() {
                    }

                    override fun onFailure(code: Int, msg: String) {
                        LogUtils.e(TAG, "===>:$msg")
                    }
                })
        }

    }

    companion object {
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, NewsDetailActivity::class.java)
            // NEW_TASK allows the activity to be started from a Context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
