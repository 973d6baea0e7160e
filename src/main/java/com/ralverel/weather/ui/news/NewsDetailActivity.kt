/*
 * Shows a news page in a WebView, with a city and temperature header, a banner ad and a timed
 * reading reward. initData injects the ARouter route arguments, fills the header, configures the
 * WebView and loads the url taken from the intent. Each time a page title arrives, a script is
 * injected into the page: either the file that downloadJs last saved, whose path and timestamp are
 * kept in SPUtils under the task-js keys, or a bundled local script when that file reads empty.
 * The reward task is built in onResume and torn down in onPause. When it completes, readNewsTask
 * asks the view model for the award and shows it.
 */
package com.ralverel.weather.ui.news

import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.lzyzsd.jsbridge.BridgeUtil
import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.NetworkUtil
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.bean.Award
import com.ralverel.weather.bean.AwardList
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.databinding.ActivityNewsDetailBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.stat.StatInterface
import com.ralverel.weather.ui.RewardTask
import com.solbevex.DownloadApi
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.task.api.TaskApi

import me.zhouzhuo.WeatherConverter

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Handles clicks on its own back icon and city label, and receives RewardTask callbacks through
 * RewardTaskListener.
 */
class NewsDetailActivity : BaseActivity<ActivityNewsDetailBinding, NewsDetailViewModel>(), View.OnClickListener,RewardTask.RewardTaskListener {

    override val uiViewModel by viewModel<NewsDetailViewModel>()
    var TAG = "NewsDetailActivity"
    override fun layoutId(): Int = R.layout.activity_news_detail
    override fun showToolbar(): Boolean = false

    /**
     * Filled by ARouter.inject in initData, then overwritten in initWebView with the intent's
     * "url" extra.
     */
    @Autowired
    @JvmField
    var url: String? = null

    /**
     * These route arguments are read only by initView: weather picks the icon, while city and temp
     * fill the header texts.
     */
    @Autowired(name = "weather")
    @JvmField
    var weather: String? = null

    @Autowired(name = "city")
    @JvmField
    var city: String? = null

    @Autowired(name = "temp")
    @JvmField
    var temp: String? = null


    private var mBackIv: ImageView? = null
    private var mWebView: WebView? = null
    private var tvCity: TextView? = null

    /**
     * inject must run before initView and initWebView read the injected fields; downloadJs runs
     * last and only refreshes the saved script for later title callbacks.
     */
    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()

        ARouter.getInstance().inject(this)
        initView()
        initWebView()
        initListener()
        downloadJs()
    }


    /**
     * History is cleared and the WebView destroyed before the base class finishes tearing the
     * activity down.
     */
    override fun onDestroy() {
        mWebView?.let {
            it?.clearHistory()
            mWebView?.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun initView() {
        mBackIv = findViewById(R.id.ivAddCity)
        mBackIv?.setImageResource(R.drawable.news_back)

        mWebView = findViewById(R.id.tbs_webview)
        findViewById<View>(R.id.viewTitleBg).setBackgroundColor(Color.TRANSPARENT)
        findViewById<View>(com.tuoweiyun.weather.R.id.ivShare).visibility = View.GONE
        findViewById<View>(R.id.ivMore).visibility = View.GONE

        tvCity = findViewById<TextView>(R.id.tvCurCity)
        val tvTop = findViewById<TextView>(com.tuoweiyun.weather.R.id.tvTop)
        val ivTop = findViewById<ImageView>(R.id.ivTop)

        tvCity?.text = city
        tvTop.text = temp
        // The icon comes from WeatherConverter, given the spTools day/night value (queried with an
        // empty string) and the weather argument.
        ivTop.setImageResource(
            WeatherConverter().convert(
                uiViewModel.spTools.dayOrNight(""),
                weather
            )
        )
        val textColor = Color.parseColor("#333333")
        tvCity?.setTextColor(textColor)
        tvTop.setTextColor(textColor)
    }

    private fun initWebView() {
        // The intent must carry a "url" extra, or the !! calls below throw.
        url = intent.getStringExtra("url")
        if (url!!.contains("version.site-one.example") || url!!.contains("version.site-two.example")) {
            url = "$url?type=Android"
        }
        val settings = mWebView?.settings as WebSettings
        //是否支持Javascript，一般都支持
        settings.run {
            javaScriptEnabled = true
            //缩放至屏幕的大小
            useWideViewPort = true
            loadWithOverviewMode = true
            //缓存
            setAppCacheEnabled(true)
            //设置支持缩放
            setSupportZoom(true)
            domStorageEnabled = true
            // 8 * 1024 * 1024 = 8388608 bytes caps the app cache, which is stored under the
            // activity's cacheDir.
            setAppCacheMaxSize((8 * 1024 * 1024).toLong())
            setAppCachePath(cacheDir.absolutePath)
            pluginState = WebSettings.PluginState.ON
            allowFileAccess = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            // Online, normal cache rules apply; offline, cached pages are used even when stale,
            // with the network as fallback.
            cacheMode = if (NetworkUtil.isNetAvailable()) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
        }


        mWebView?.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        view.loadUrl(url)
                        true
                    } else {
                        return if (!TextUtils.isEmpty(url) && url.contains("www.site-one-auth-close.example")) {
                            this@NewsDetailActivity.finish()
                            true
                        } else {
                            if (url.contains("qqnews://") || url.contains("sinanews://")) {
                                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            }
                            false
                        }
                    }
                }
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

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
                // The path comes from downloadJs. If the file reads null or empty, the bundled
                // script is loaded through the bridge and the task-js timestamp is removed, so
                // downloadJs sees getLong default 0 and downloads again next time. Otherwise the
                // file text is run as a javascript: url.
                try {
                    val task_js_path = SPUtils.getInstance().getString("task-js-path")
                    val task_js = FileIOUtils.readFile2String(task_js_path)
                    if (task_js.isNullOrEmpty()) {
                        BridgeUtil.webViewLoadLocalJs(view, "mutation.v0.0.6.js")
                        SPUtils.getInstance().remove("task-js");
                    } else {
                        view?.loadUrl("javascript:$task_js")
                        LogUtils.i(TAG, "use download js");
                    }

                } catch (e: Exception) {
                    LogUtils.e(TAG, e.message);
                }
                super.onReceivedTitle(view, title)
            }

            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                // Warnings and errors also go to LogUtil.e, while every message, these included,
                // is logged at debug level; the default handling result is returned.
                if (cm?.messageLevel() == ConsoleMessage.MessageLevel.WARNING || cm?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    LogUtil.e(
                        TAG,
                        "news ==" + cm?.message() + " -- From line " +
                                "${cm?.lineNumber()} of ${cm?.sourceId()}"
                    )
                }
                Log.d(
                    TAG, cm?.message() + " -- From line " +
                            "${cm?.lineNumber()} of ${cm?.sourceId() ?: null}"
                )
                return super.onConsoleMessage(cm)
            }
        }
        // Loaded only after both clients are set, so the first navigation already uses them.
        mWebView?.loadUrl(url!!)
    }

    private fun initListener() {
        mBackIv?.setOnClickListener(this)
        // The back icon and the city label both act as back.
        tvCity?.setOnClickListener(this)
        tvCity?.requestFocus()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id != null && id == R.id.ivAddCity -> {
                onBackPressed()
            }
            id != null && id == R.id.tvCurCity -> {
                onBackPressed()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Requested on each onStart, so coming back to the activity asks for a banner again.
        showBannerAd()

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onResume() {
        // The DETAIL reward is created and this listener registered only when RewardTask reports
        // it is not shown; onPause removes and destroys it unconditionally, so each resume after a
        // pause rebuilds it.
        if (!RewardTask.isShow(RewardTask.DETAIL)) {

            RewardTask.createReward(this, RewardTask.DETAIL, RewardTask.taskType)
            RewardTask.addListener(RewardTask.DETAIL, this)
        }
        super.onResume()
    }

    override fun onPause() {
        RewardTask.removeListener(RewardTask.DETAIL)
        RewardTask.destroyReward(this, RewardTask.DETAIL)
        super.onPause()
    }

    override fun onRewardTaskCompleted(type: String, timerA: LottieAnimationView, timerTv: TextView) {
        readNewsTask(timerA, timerTv)
    }

    override fun onClicked() {
        // Logged in opens the TaskApi page for ApiConstants.fuli; otherwise a toast is shown and
        // /app/main is opened with type=login.
        if (this.isLogin())
            TaskApi.open(ApiConstants.fuli)
        else {
            ToastUtils.showShort("登录才能继续操作")
            ARouter.getInstance().build("/app/main").withString("type", "login").navigation()
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Each touch is reported to RewardTask.touch and to its detector, if set, before normal
        // dispatch.
        RewardTask.touch()
        RewardTask.detector?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }


    fun readNewsTask(timerA: LottieAnimationView, timerTv: TextView) {
        // Without login only a toast is shown and no request is made.
        if (!isLogin()) {
            ToastUtils.showShort("未登录无法获得金币奖励")
            return
        }
        // observeForever subscribes with no lifecycle owner, so the callbacks are not tied to this
        // activity's lifecycle.
        uiViewModel.readNewsTask().observeForever(object : UIObserver<AwardList>() {
            override fun success(result: AwardList?) {
                LogUtil.i(TAG, "readNewsTask2" + result)
                var awardCount = 0
                if (result != null && result.awardList != null) {
                    val awardList: List<Award>? = result.awardList
                    if (awardList != null && awardList.size > 0) {
                        // Only the first award counts; a null or empty list leaves 0, shown as +0.
                        awardCount = result.awardList!![0].awardCount
                    }
                }
                timerTv?.text = "+$awardCount"
                timerA?.playAnimation()
                RewardTask.count();
            }

            override fun error(error: NetError) {
                // On failure RewardTask.continued is called instead of count, and nothing is
                // shown.
                RewardTask.continued();
                LogUtil.e(TAG, "readNewsTask2" + error.msg)
            }
        })
    }


    fun isLogin(): Boolean {
        return uiViewModel.spTools.isLogin()
    }


    private fun showBannerAd() {
        // The banner goes into binding.adContainer for the news-detail slot. Clicks and exposures
        // each post their own StatInterface event, and a load error hides the container.
        AdHelper.showBanner(
            this,
            binding.adContainer,
            "news-detail",
            object : Listener {
                override fun onClicked() {
                    StatInterface.onEvent("945822273-2")
                }

                override fun onExposed() {
                    StatInterface.onEvent("945822273-1")
                    LogUtil.i(TAG, "新闻详情广告曝光了")
                }

                override fun onError(code: Int, msg: String) {
                    binding?.adContainer?.visibility = View.GONE
                    LogUtil.e(TAG, "新闻详情广告加载失败$msg")
                }

                override fun onLoaded(ads: List<Any>) {

                }
            })

    }

    fun downloadJs() {
        // A missing stored time reads as 0, so elapsed time is the whole clock value and a
        // download follows. Otherwise a download needs more than 24 * 60 * 60 * 1000 = 86400000
        // ms: a timestamp 25 hours old gives 90000000 and downloads, while 23 hours gives 82800000
        // and skips.
        val time = System.currentTimeMillis() - SPUtils.getInstance().getLong("task-js", 0);
        if (time > 24 * 60 * 60 * 1000) {
            DownloadApi.download(
                (System.getProperty("weather.server") ?: "https://www.site-one.example") + "/js/news-mutation.js",
                "news-mutation.js",
                object : DownloadApi.Listener {
                    override fun onStart() {
                    }

                    override fun onProgress(percent: Int) {
                    }

                    override fun onFinish(path: String?) {
                        // Only a non-empty path updates both keys that onReceivedTitle reads. A
                        // failure leaves the old time and path, so an old time triggers another
                        // download on the next call.
                        if (!path.isNullOrEmpty()) {
                            LogUtils.i(TAG, "===>:$path");
                            SPUtils.getInstance().put("task-js", System.currentTimeMillis());
                            SPUtils.getInstance().put("task-js-path", path);
                        }
                    }

                    override fun onFailure(errorCode: Int, message: String) {
                        LogUtils.e(TAG, "===>:$message");
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

}
