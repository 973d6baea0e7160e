/*
 * Shows a detail screen for one Xb item passed in the launching intent. The header is filled from
 * that item at once, then a detail request fills a product card and loads HTML content into the
 * WebView. onCreate reads the extras, then initView binds views and click handlers before initData
 * writes into them, so that order must hold. The detail field is set only in the network callback
 * and is read by both click handlers, so taps before it arrives do nothing. The buttons either
 * copy a share text and launch the store app by package name, or turn the buy link into an
 * app-scheme URI, opening the plain link if that fails.
 */
package com.solbevex.xb

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.image.ImageLoader
import com.solbevex.news.NewsDetailActivity
import com.solbevex.news.R
import com.solbevex.xb.api.XbApi
import com.solbevex.xb.model.Xb
import com.solbevex.xb.model.XbDetail
import com.solbevex.xb.service.XbService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class XbDetailActivity : AppCompatActivity() {

    /**
     * Used as the tag for every log line in this class.
     */
    var TAG = "AuthWebViewActivity"

    lateinit var authWebView: WebView
    lateinit var authTitleText:TextView
    /**
     * Sent as the informationId query parameter; stays empty when the intent carries no "xb"
     * extra.
     */
    var mId: String = ""
    /**
     * Set only when the intent has a "title" extra, and always to the same fixed text whatever
     * that extra holds; initView shows it only when non-empty.
     */
    var mTitle: String = ""

    lateinit var dateText: TextView
    lateinit var browseText: TextView
    lateinit var subTitle: TextView
    lateinit var browseHot: ImageView
    lateinit var cYhqFl: FrameLayout
    lateinit var cYhqL: ImageView
    lateinit var cIv: ImageView
    lateinit var cTitle: TextView
    lateinit var cPrice: TextView
    lateinit var cPriceP: TextView
    lateinit var cButton: TextView
    /**
     * xb comes from the intent; detail is filled only by the detail response and stays null until
     * then.
     */
    var xb: Xb? = null
    var detail: XbDetail? = null

    /**
     * 天猫
     */
    val tm_scheme: String = "tmall://"//天猫
    val tb_scheme: String = "taobao://"//淘宝
    val jd_scheme: String = "openapp.jdmoble://"//京东
    val yx_scheme: String = "yanxuan://"//网易严选
    val sl_scheme: String = "suning://"//苏宁
    val pdd_scheme: String = "pinduoduo://"//拼多多
    val vip_scheme: String = "com.achievo.vipshop"//唯品会

    /**
     * 天猫
     */
    val tm: String = "com.tmall.wireless"//天猫
    /**
     * Package names passed to IntentUtils.getLaunchAppIntent in open(type), matching type codes 1
     * (tb) to 6 (pdd).
     */
    val tb: String = "com.taobao.taobao"//淘宝
    val jd: String = "com.jingdong.app.mall"//京东
    val yx: String = "com.netease.yanxuan"//网易严选
    val sl: String = "com.suning.mobile.ebuy"//苏宁
    val pdd: String = "com.xunmeng.pinduoduo"//拼多多
    val vip: String = "com.achievo.vipshop"//唯品会

    companion object {
        /**
         * 启动当前Activity
         */
        @JvmStatic
        fun start(context: Context, xb: Xb) {
            // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context; the Xb goes
            // in as a Serializable extra and onCreate reads it back with getSerializableExtra.
            var intent = Intent(context, XbDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("xb", xb)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xb_view)

        // Dark status bar icons, with fitsSystemWindows keeping the layout below the status bar.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).init()

        if (intent.hasExtra("xb")) {
            this.xb = intent.getSerializableExtra("xb") as Xb
            mId = xb?.id.toString()
        }

        if (intent.hasExtra("title")) {
            mTitle = "福利线报"
        }
        // initView must run first: initData writes into lateinit views that initView assigns.
        initView()
        initData()
    }

    fun initData() {
        if (this.xb != null) {
            //日期
            dateText.text = TimeUtils.millis2String(xb!!.pubTime, "yyyy-MM-dd")
            browseText.text = xb?.browseNum.toString()
            subTitle.text = xb?.title
        }

        // An item published today gets red date and view count plus the hot icon; any older item
        // gets grey text and the other icon.
        if (TimeUtils.isToday(xb!!.pubTime)) {
            //显示为红色
            dateText.setTextColor(Color.RED)
            browseText.setTextColor(Color.RED)
            browseHot.setImageResource(R.mipmap.hot)
        } else {
            dateText.setTextColor(Color.GRAY)
            browseText.setTextColor(Color.GRAY)
            browseHot.setImageResource(R.mipmap.hot_1)
        }

        // The only query parameter is informationId, the id taken from the intent extra.
        val queryParamsMap: MutableMap<String, String> = LinkedHashMap()
        queryParamsMap["informationId"] = mId

        val xbService = HttpInstance.service(XbApi.url, XbService::class.java)
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so views can be updated directly.
        xbService?.detail(queryParamsMap)?.enqueue(object : Callback<HttpResult<XbDetail>> {
            override fun onResponse(
                call: Call<HttpResult<XbDetail>>,
                response: Response<HttpResult<XbDetail>>
            ) {
                LogUtils.d(TAG, "result:${response.code()}" + response.body()?.data)
                // The card is filled only when the body and its data are both present; a missing
                // body, as with a non-2xx response, or null data shows the toast instead.
                if ((response.body() != null) && (response.body()?.data != null)) {
                    detail = response.body()!!.data!!
                    if (detail != null) {
                        ImageLoader.load(
                            detail!!.imgUrl,
                            cIv, R.mipmap.news_loading
                        )
                        cTitle.text = detail!!.commodityTitle
                        // cPriceP holds the original price with a yen sign and the strike-through
                        // set in initView; cPrice holds the coupon price as a bare number.
                        cPriceP.text = "¥ " + detail!!.originalPrice
                        cPrice.text = "" + detail!!.useCouponPrice
                        // The HTML string is loaded without a base URL, with UTF-8 given as its
                        // encoding.
                        authWebView.run { loadDataWithBaseURL(null, detail!!.content, "text/html", "utf-8", null) }
                    }
                } else {
                    ToastUtils.showShort("没有更多数据")
                }
            }

            // Failures are only logged; the card stays empty and the buttons stay inert.
            override fun onFailure(call: Call<HttpResult<XbDetail>>, t: Throwable) {
                LogUtils.e(TAG, "result:${t.message}")
            }

        })

    }

    fun initView() {
        dateText = findViewById(R.id.date)
        browseText = findViewById(R.id.browse)
        browseHot = findViewById(R.id.browse_hot)
        cYhqFl = findViewById(R.id.c_yhq_fl)
        cYhqL = findViewById(R.id.c_yhq_l)
        cIv = findViewById(R.id.c_iv)
        cTitle = findViewById(R.id.c_title)
        cPrice = findViewById(R.id.c_price)
        cPriceP = findViewById(R.id.c_price_p)
        cButton = findViewById(R.id.c_button)
        subTitle = findViewById(R.id.sub_title)

        // Strikes through the original price, keeping the paint's other flags.
        cPriceP.paint.flags = cPriceP.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线

        // Coupon tap: a non-empty share text is copied to the clipboard and the platform app is
        // launched; otherwise the coupon URL opens in NewsDetailActivity with a fixed title.
        cYhqFl.setOnClickListener {
            try {
                if (detail != null) {
                    if (detail?.wxShareContent != null && detail?.wxShareContent?.length != 0) {
                        ClipboardUtils.copyText(detail!!.wxShareContent)//微信分享口令
                        open(detail!!.commodityPlatType)
                    } else {
                        NewsDetailActivity.start(this, detail!!.couponUrl, "领取优惠券")
                    }
                }
            } catch (e: Exception) {
                // Any exception from the jump, including a failed fallback inside open(type, url),
                // ends here as a log line and a toast.
                LogUtils.e(TAG, "jump:${e.message}")
                ToastUtils.showShort("跳转出错")
            }
        }

        // Buy tap: same share-text branch as the coupon, otherwise the buy URL is converted to the
        // platform's app scheme.
        cButton.setOnClickListener {
            try {
                if (detail != null) {
                    if (detail?.wxShareContent != null && detail?.wxShareContent?.length != 0) {
                        ClipboardUtils.copyText(detail!!.wxShareContent)//微信分享口令
                        open(detail!!.commodityPlatType)
                    } else {
                        open(detail!!.commodityPlatType, detail!!.buyUrl)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "jump2:${e.message}")
                ToastUtils.showShort("跳转出错")
            }
        }

        findViewById<ImageView>(R.id.auth_web_back).setOnClickListener { it ->
            this@XbDetailActivity.finish()
        }
        authTitleText = findViewById<TextView>(R.id.auth_web_title_text)
        if (mTitle.isNotEmpty()) {
            authTitleText.text = mTitle
        }
        authWebView = findViewById<WebView>(R.id.auth_web_view)
        // 初始化
        authWebView.setBackgroundResource(0)
        authWebView.getBackground()?.setAlpha(0)
        authWebView.webViewClient =
            object : WebViewClient() {
                // 返回true表示由当前WebView自行处理该URL
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // 意思是让当前网页在当前界面中打开
                    if (url != null && view != null) {
                        // Every link the user follows is loaded in this same WebView; returning
                        // true stops the default handling.
                        view.loadUrl(url)
                    }
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // After each page load, width is set to match the parent and height to wrap
                    // the content.
                    authWebView.setLayoutParams(
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                    super.onPageFinished(view, url)

                }
            }

    }

    fun open(type: Int, url: String) {
        try {
            var appUrl = ""
            var uri: Uri? = null

            when (type) {
                1 -> {
                    if (url.startsWith("https://")) {
                        appUrl = tb_scheme + url.split("https://")[1]
                    } else if (url.startsWith("http://")) {
                        appUrl = tb_scheme + url.split("http://")[1]
                    }
                }
                2 -> {
                    if (url.startsWith("https://")) {
                        appUrl = tm_scheme + url.split("https://")[1]
                    } else if (url.startsWith("http://")) {
                        appUrl = tm_scheme + url.split("http://")[1]
                    }
                }
                3 -> {
                    if (url.startsWith("https://")) {
                        appUrl = jd_scheme + url.split("https://")[1]
                    } else if (url.startsWith("http://")) {
                        appUrl = jd_scheme + url.split("http://")[1]
                    }
                }
                4 -> {
                    if (url.startsWith("https://")) {
                        appUrl = yx_scheme + url.split("https://")[1]
                    } else if (url.startsWith("http://")) {
                        appUrl = yx_scheme + url.split("http://")[1]
                    }
                }
                5 -> {
                    if (url.startsWith("https://")) {
                        appUrl = sl_scheme + url.split("https://")[1]
                    } else if (url.startsWith("http://")) {
                        appUrl = sl_scheme + url.split("http://")[1]
                    }
                }
                6 -> {
                    if (url.startsWith("https://")) {
                        appUrl = pdd_scheme + url.split("https://")[1]
                    } else if (url.startsWith("http://")) {
                        appUrl = pdd_scheme + url.split("http://")[1]
                    }
                }

                else -> {

                }
            }

            // Unsupported type codes, and URLs without an http or https prefix, leave appUrl at its
            // initial value. If no app handles the URI, startActivity throws and the catch below
            // opens the plain URL instead.
            uri = Uri.parse(appUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)


        } catch (e: Exception) {
            LogUtils.e(TAG, "jump2:${e.message}")
            // A failure here is not caught in this method; both click handlers catch it and show
            // the error toast.
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(webIntent);
        }

    }

    /**
     * Used after the share text is on the clipboard: only launches the store app by package name
     * and does not pass any link.
     */
    fun open(type: Int) {

        when (type) {
            1 -> {
                val launchIntent = IntentUtils.getLaunchAppIntent(tb)
                // A null launch intent is treated as the app not being installed, and a toast
                // names the app.
                if (launchIntent != null) {
                    startActivity(launchIntent)
                } else {
                    ToastUtils.showShort("未安装淘宝")
                }
            }
            2 -> {
                val launchIntent = IntentUtils.getLaunchAppIntent(tm)
                if (launchIntent != null) {
                    startActivity(launchIntent)
                } else {
                    ToastUtils.showShort("未安装天猫")
                }
            }
            3 -> {
                val launchIntent = IntentUtils.getLaunchAppIntent(jd)
                if (launchIntent != null) {
                    startActivity(launchIntent)
                } else {
                    ToastUtils.showShort("未安装京东")
                }
            }
            4 -> {
                val launchIntent = IntentUtils.getLaunchAppIntent(yx)
                if (launchIntent != null) {
                    startActivity(launchIntent)
                } else {
                    ToastUtils.showShort("未安装网易严选")
                }
            }
            5 -> {
                val launchIntent = IntentUtils.getLaunchAppIntent(sl)
                if (launchIntent != null) {
                    startActivity(launchIntent)
                } else {
                    ToastUtils.showShort("未安装苏宁易购")
                }
            }
            6 -> {
                val launchIntent = IntentUtils.getLaunchAppIntent(pdd)
                if (launchIntent != null) {
                    startActivity(launchIntent)
                } else {
                    ToastUtils.showShort("未安装拼多多")
                }
            }
            else -> {
                // Codes outside 1 to 6 only show a toast with the code.
                ToastUtils.showShort("不支持平台:${type}")
            }
        }



    }


    /**
     * 获取协议串的参数
     */
    fun getUrlParam(url: String?, name: String?): String? {
        var value: String? = ""
        try {
            value = Uri.parse(url).getQueryParameter(name)
        } catch (e: Exception) {
            value = ""
        }
        return value
    }

}
