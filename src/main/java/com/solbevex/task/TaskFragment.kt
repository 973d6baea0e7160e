/*
 * Shows a task web page inside a JavaScript-bridge WebView and links it to native login, device
 * data, sharing and ads. onCreate reads the url and token arguments, and onCreateView calls
 * initView, which calls initData. initData exchanges the token for a user when nobody is logged
 * in, then toWebView sets up the client, registers the named bridge handlers and loads the page.
 * The page calls those handlers to read data, share, close or start a reward ad. A granted reward
 * goes through rewardTask to the server, and the awarded gold goes back to the page through
 * onShowWebView. The empty view and the network listener restart the same chain from initData
 * after the device was offline.
 */
package com.solbevex.task

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.solbevex.DownloadApi
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.model.User
import com.solbevex.task.api.TaskApi
import com.solbevex.task.model.AwardList
import com.solbevex.task.model.ShareInfo
import com.solbevex.task.service.TaskService
import com.solbevex.task.util.ShareFileUtils
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Locale

/**
 * Listens for network changes only between onResume and onPause, because it registers and
 * unregisters itself there.
 */
class TaskFragment : Fragment(),NetworkUtils.OnNetworkStatusChangedListener {
     var TAG = "TaskFragment"

    lateinit var emptyView: ConstraintLayout
    lateinit var emptyBack: ImageView
    /**
     * onCreate fills mToken and mUrl from the arguments. mUrl is both the page toWebView loads and
     * the origin that isOwnPage compares against.
     */
    var mToken: String? = null
    var mUrl: String? = null
    var mEditText: EditText? = null
    var mButton: Button? = null
    var mWebView: BridgeWebView? = null
    var adContainer: FrameLayout? = null
    /**
     * Set by openAd and read later, when the ad closes or the reward arrives, by rewardTask and
     * onShowWebView. If openAd is accepted again before a reward, the later type is the one
     * reported.
     */
    var taskType : String?= null
    /**
     * Replies with the JSON of Base.signature(). For a page of another origin it returns without
     * calling back, so the page's callback never runs.
     */
    var getSecretKey = BridgeHandler { data, function ->
        if (!isOwnPage()) return@BridgeHandler
        val signature = Base.signature()
        function.onCallBack(Base.gson.toJson(signature))
    }
    /**
     * Sends the stored user as JSON. When no user is stored it only logs, and the page gets no
     * reply.
     */
    var getUserInfo = BridgeHandler { data, function ->
        if (!isOwnPage()) return@BridgeHandler
        LogUtils.i(TAG,"获取用户信息:")
        val user = Base.user
        if (user != null) {
            function.onCallBack(Base.gson.toJson(user))
        } else {
            LogUtils.e(TAG,"用户未登录")
        }
    }

    /**
     * Each put that succeeds before a JSONException stays in the object, so the page still gets
     * the keys filled so far.
     */
    var getSystemInfo = BridgeHandler { data, function ->
        if (!isOwnPage()) return@BridgeHandler
        LogUtils.i(TAG,"获取系统信息:")
        val info = JSONObject()
        try {
            info.put("operator", PhoneUtils.getSimOperatorByMnc())
            info.put("channel", Base.channel)
            info.put("version", AppUtils.getAppVersionName())
            info.put("networkType", "${NetworkUtils.getNetworkType().name}")
            info.put("appCode", Base.appCode)
            info.put("platform", "android")
            info.put("system", Build.VERSION.RELEASE)
            info.put("statusBarHeight", BarUtils.getStatusBarHeight())
            info.put("brand", Build.BRAND)
            info.put("model", Build.MODEL)
            info.put("screenWidth", ScreenUtils.getScreenWidth())
            info.put("screenHeight", ScreenUtils.getScreenHeight())
            info.put("UUID",DeviceUtils.getUniqueDeviceId())
        } catch (e: JSONException) {
            LogUtils.e(TAG,"系统信息:"+e.message)
        }
        LogUtils.i(TAG,"获取系统信息:"+info)
        function.onCallBack(info.toString())
    }
    /**
     * Reads a ShareInfo from the page's JSON. The first three providers handle type 1 as text and
     * type 2 as an image through share(), and any other type only shows a toast. An unknown
     * provider goes to the system share sheet, with the content for type 1 and the imageUrl for
     * every other type.
     */
    var shareTo = BridgeHandler { data, function ->
        LogUtils.i(TAG, "分享" + data)
        if (data.isNullOrEmpty()) {
            return@BridgeHandler
        }
        // Gson throws on malformed JSON. Nothing here catches it, so the exception leaves the
        // handler.
        val shareInfo = Base.gson.fromJson(data, ShareInfo::class.java)
        when {
            "weixin" == shareInfo.provider -> {
                //微信
                if (shareInfo.type == 1) {
                    // The text is not sent to the app. shareToWeChat puts it on the clipboard and
                    // opens the app so the user can paste it.
                    shareToWeChat(shareInfo.content)
                } else if (shareInfo.type == 2) {
                    share(shareInfo)
                } else {
                    ToastUtils.showShort("暂不支持")
                }
            }
            "qq" == shareInfo.provider -> {
                //QQ
                if (shareInfo.type == 1) {
                    shareToQQ(shareInfo.content)
                } else if (shareInfo.type == 2) {
                    share(shareInfo)
                } else {
                    ToastUtils.showShort("暂不支持")
                }
            }
            "sinaweibo" == shareInfo.provider -> {
                //微博
                if (shareInfo.type == 1) {
                    ShareFileUtils.shareUrl(this@TaskFragment.requireContext(), shareInfo.content)
                } else if (shareInfo.type == 2) {
                    share(shareInfo)
                } else {
                    ToastUtils.showShort("暂不支持")
                }
            }
            else -> {
                //系统
                if (shareInfo.type == 1) {
                    ShareFileUtils.shareUrl(this@TaskFragment.requireContext(), shareInfo.content)
                } else{
                    ShareFileUtils.shareUrl(this@TaskFragment.requireContext(), shareInfo.imageUrl)
                }
            }
        }
    }
    /**
     * Finishes the host activity whatever the data holds. A non-null value that is not valid JSON
     * makes JSONObject throw before finish is reached.
     */
    var closeWebView = BridgeHandler { data, function ->
        if (data != null) {
            val json = JSONObject(data)
            if (json.has("type")) {
                val type = json.getString("type")
                if ("DESTROY_ACCOUNT" == type) {
                }
            }
        }
        activity?.finish()
    }
    /**
     * Forwards the page's JSON to every registered TaskApi listener together with a new empty
     * View. Null or empty data is sent as {"type":"news"}.
     */
    var openInformationPage = BridgeHandler { data, function ->
        LogUtils.i(TAG, "openInformationPage" + data)
        val view=View(context)

        if (data.isNullOrEmpty()) {
            val json = JSONObject()
            json.put("type", "news")
            for (listener in TaskApi.listeners) {
                listener.onTaskClick(view,json)
            }
            return@BridgeHandler
        }
        else{
            val json = JSONObject(data)
            for (listener in TaskApi.listeners) {
                listener.onTaskClick(view,json)
            }
        }

    }
    /** Only pages of the origin the task page was opened at get the key, the user and the device id. */
    private fun isOwnPage(): Boolean {
        val page = Uri.parse(mWebView?.url ?: return false)
        val own = Uri.parse(mUrl ?: return false)
        return page.scheme == own.scheme && page.host == own.host && page.port == own.port
    }

    /**
     * Time of the last openAd call that passed the throttle, in milliseconds since the epoch.
     */
    var openAdTime:Long = 0

    var openAd = BridgeHandler { data, function ->
        LogUtils.i(TAG, "openAd" + data)
        // Calls within 3000 ms of the last accepted one are dropped. The time is stored before the
        // data check, so an empty call also starts the window. For example, a call at t=0 is
        // accepted, one at 2500 is ignored and one at 3001 is accepted.
        if (System.currentTimeMillis() - openAdTime > 3000) {
            openAdTime = System.currentTimeMillis()
            if (data.isNullOrEmpty()) {
                return@BridgeHandler
            }
            val json = JSONObject(data) //{type:view_news/ad_daily_check/limit_time,title:"奖励信息"}
            if (json.has("type")) {
                // The type is lowercased, and a missing type defaults to limit_time. It then
                // decides both the ad slot and the task type sent to the server.
                taskType = json.getString("type").lowercase(Locale.getDefault())
            }else{
                taskType="limit_time"
            }
            loadRewardAd(taskType!!.lowercase(Locale.getDefault()))
        }
    }

    var boolean = false
    /**
     * Only logs the data and never calls back to the page.
     */
    var openGame = BridgeHandler { data, function ->
        LogUtils.i(TAG, "openGame" + data)
    }
    /**
     * Ad slot key that loadRewardAd passes to AdHelper.showReward. Only limit_time and
     * ad_daily_check change it, so any other type reuses the previous key. For example, view_news
     * after ad_daily_check shows task-check.
     */
    var rewardKey:String = "task-limit"
        get() = field
        set(value) {
            field = value
        }
    init {
         rewardKey = "task-limit"
    }

    companion object {

        /**
         * @title 带更多参数的实例化
         * @param token
         * @param url
         * @return TaskFragment
         */
        @JvmStatic
        fun newInstance(token:String?,url:String):TaskFragment{
            // onCreate reads these arguments back. A null token makes initData stop unless a user
            // is already logged in.
            val fragment = TaskFragment()
            val bundle = Bundle()
            bundle.putString("token",token)
            bundle.putString("url",url)
            fragment.arguments=bundle
            return fragment
        }
        @JvmStatic
        fun newInstance(): TaskFragment{
            // Token and URL are taken from Base at creation time, not when the fragment is shown.
            val fragment = TaskFragment()
            val bundle = Bundle()
            bundle.putString("token",Base.getToken())
            bundle.putString("url",Base.h5url())
            fragment.arguments=bundle
            return fragment
        }

    }

    var resume = false

    /**
     * Last award count received by rewardTask.
     */
    var gold = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments is only reached after the null check, so it cannot throw here.
        if (arguments != null) {
             mUrl = requireArguments().getString("url")
            mToken = requireArguments().getString("token")
        }
    }

    /**
     * initView starts authentication and page loading before the view is even returned to the
     * host.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.task_fragment, container, false)
        initView(view)
        return view
    }

    override fun onDestroy() {
        // Loads a blank page and clears the history before destroy, so the page's content is
        // dropped first.
        if (mWebView != null) { // 销毁mWebView的缓存页面
            mWebView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            mWebView?.clearHistory()
            mWebView?.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
        // resumeTimers and pauseTimers in onPause act on all WebViews in the process, not only on
        // this one.
        mWebView?.resumeTimers()
        // Registration is paired with the unregister in onPause, so onConnected only fires while
        // the fragment is resumed.
        NetworkUtils.registerNetworkStatusChangedListener(this)
        if (!resume || isVisible) {

            resume = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
        mWebView?.pauseTimers()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

     /**
      * Not a framework override, so the host activity has to call it. It steps back through the
      * WebView history and finishes the activity once there is nothing left.
      */
     fun onBackPressed() {
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
        } else {
            activity?.finish()
        }
    }

     /**
      * Always returns false and never handles the event.
      */
     fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * @title 初始化布局
     * @param v
     * @return void
     */
     fun initView(v: View) {
        // The lateinit views must be bound here before initData runs, because toWebView and
        // onConnected use emptyView.
        emptyBack = v.findViewById(R.id.task_empty_btn_back)
        emptyView = v.findViewById(R.id.task_empty_view)
        mWebView = v.findViewById(R.id.webview)
        adContainer = v.findViewById(R.id.adContainer)
        mEditText = v.findViewById(R.id.input)
        mButton = v.findViewById(R.id.button)
        // Loads whatever non-empty text is typed into the input field as a URL in the same
        // WebView.
        mButton?.setOnClickListener{
            val url = mEditText?.text.toString()
            if (url.isNotEmpty()) {
                mWebView!!.loadUrl(url)
            }
        }
        // The empty view doubles as a retry button. When the device is connected, a tap hides it
        // and runs the whole chain again from initData; when offline it shows a toast.
        emptyView.setOnClickListener {
           if (NetworkUtils.isConnected()) {
               if (emptyView.visibility == View.VISIBLE) {
                   emptyView.visibility=View.GONE
                   initData()
               }
           }else{
               ToastUtils.showShort("网络不可用")
           }
        }
        emptyBack.setOnClickListener {
            activity?.finish()
        }
        initData()
    }

     /**
      * A logged-in user goes straight to toWebView. Otherwise the token is first exchanged for a
      * user through getAuth, and the page is loaded from the response callback.
      */
     fun initData() {
        if (!Base.isLogin()) {
            // Without a token it shows a toast, reports error 400 to every TaskApi listener and
            // returns, so the WebView never loads.
            if (mToken.isNullOrEmpty()) {
                ToastUtils.showShort("未获取认证，请先获取认证")
                LogUtils.e(TAG,"token is null")
                for (listener in TaskApi.listeners) {
                    listener.onTaskError(400,"token is null")
                }
                return
            }
            val params = mapOf(
                "platName" to "android",
                "deviceId" to Base.getDeviceId(),
                "appSign" to Base.appSign(),
                "appToken" to mToken.toString(),
                "appCode" to Base.appCode
            )
            LogUtils.i(TAG," ==>"+params.keys)
            // The request runs asynchronously. Retrofit on Android delivers onResponse and
            // onFailure on the main thread, so views can be touched there.
            HttpInstance.taskService(TaskService::class.java).getAuth(params).enqueue(object :Callback<Any>{
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    LogUtils.i(TAG," 1==>"+response.body())
                    // Only an HTTP status other than 200 stops loading. If the body code is not
                    // 200, the message is shown as a toast, no user is saved, and the page still
                    // loads.
                    if (response.code()==200){
                        if ((response.body() as HttpResult<User?>?)?.code ==200){
                            val data = (response.body() as HttpResult<User?>?)?.data
                            if (data != null) {
                                Base.saveUser(data)
                            }
                        } else {
                            ToastUtils.showShort((response.body() as HttpResult<User?>?)?.msg)
                        }
                        toWebView()
                    }else{
                        ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                    }
                }

                // A network failure is only logged. The page does not load and the empty view is
                // not shown, so neither retry path starts.
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    LogUtils.e(TAG," 1==>"+t.message)
                }

            })
        }else{
            toWebView()
        }
    }

     /**
      * The client and handlers are set before loadUrl, so the first page can already call them.
      * When offline, the empty view is shown instead, and a tap or onConnected starts again from
      * initData.
      */
     fun toWebView() {
        initWebView()
        registerBridgeHandler()
        if (NetworkUtils.isConnected()){
            LogUtils.i(TAG,"加载任务："+mUrl)
            mWebView!!.loadUrl(mUrl!!)        }
        else{
            emptyView.visibility=View.VISIBLE
        }
    }

    /**
     * Sets the bridge client, which watches resources to switch the banner, and the page settings.
     * It also replaces the web file chooser with the image picker.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        mWebView?.webViewClient = object : BridgeWebViewClient(mWebView) {
            override fun onLoadResource(view: WebView?, url: String?) {
                // Only resource URLs containing /blade-inspire/ affect the banner. The two friend
                // URLs hide the container, and any other such URL shows it. The banner is only
                // requested when the container goes from not visible to visible, so repeated
                // requests do not reload it.
                if (url?.contains("/blade-inspire/") == true) {
                    LogUtils.i(TAG, "adapter:" + url)
                    if (url.contains("/blade-inspire/friend/base/info") || url.contains("/blade-inspire/friend/list")) {
                        if (adContainer!!.visibility != View.GONE) {
                            adContainer!!.visibility = View.GONE
                            LogUtils.i(TAG, "adapter:" + url)
                        }
                    } else {
                        if (adContainer!!.visibility != View.VISIBLE) {
                            adContainer!!.visibility = View.VISIBLE
                            showBannerAd()
                            LogUtils.i(TAG, "adapter:" + url)
                        }
                    }
                }
                super.onLoadResource(view, url)
            }
        }
        mWebView!!.settings.javaScriptEnabled = true
        // 设置可以访问文件
        mWebView!!.settings.allowFileAccess = true
        // 设置支持缩放
        mWebView!!.settings.builtInZoomControls = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView!!.settings.setPluginState(WebSettings.PluginState.ON)
            mWebView!!.settings.displayZoomControls = false
        }
        mWebView!!.settings.setSupportZoom(true)
        mWebView!!.settings.domStorageEnabled = true
        //设置优先渲染
        mWebView!!.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        //解决ViewPort 的问题----自适应屏幕大小
        mWebView!!.settings.setUseWideViewPort(true)
        mWebView!!.settings.setLoadWithOverviewMode(true)
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mWebView!!.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
        mWebView!!.settings.blockNetworkImage = false
        // Every load goes to the network and never uses the cache.
        mWebView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE //不加载缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A page served over https may not load http subresources.
            mWebView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // A fixed value of 100 means the system font size setting does not scale the page text.
        mWebView!!.settings.textZoom = 100
        mWebView!!.settings.setPluginState(WebSettings.PluginState.ON)
        mWebView!!.settings.allowFileAccess = true
        mWebView!!.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                // Warnings and errors are logged at error level, and every message is logged again
                // at debug level.
                if (cm?.messageLevel() == ConsoleMessage.MessageLevel.WARNING
                    || cm?.messageLevel() == ConsoleMessage.MessageLevel.ERROR
                ) LogUtils.e(TAG, "==" + cm?.message() + " -- From line " + cm?.lineNumber() + " of " + cm?.sourceId())
                LogUtils.d(TAG, "" + cm?.message() + " -- From line " + cm?.lineNumber() + " of " + cm?.sourceId())
                return super.onConsoleMessage(cm)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Multiple-file mode lets the user pick up to 9 images, any other mode just 1, and
                // only images can be chosen.
                val selectLimit = if (fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE) 9 else 1
                ImagePicker.withMulti(FileChooserPresenter())//指定presenter
                    .setMaxCount(selectLimit)
                    .setColumnCount(4)
                    .setOriginal(false)
                    .mimeTypes(MimeType.ofImage())
                    .setSelectMode(0)
                    .setDefaultOriginal(false)
                    .setPreviewVideo(false)
                    .showCamera(true)
                    .showCameraOnlyInAllMediaSet(true)
                    .setPreview(true)
                    .setVideoSinglePick(false)
                    .setSinglePickWithAutoComplete(true)
                    .setSinglePickImageOrVideoType(false)
                    .setMaxVideoDuration((2 * 60 * 1000).toLong())
                    .setMinVideoDuration((5 * 1000).toLong())
                    .setSingleCropCutNeedTop(true)
                    .pick(requireActivity(), object : OnImagePickCompleteListener2 {
                        override fun onPickFailed(error: PickerError) {
                            LogUtils.i("[WebView->ImageChooser]", error.message)
                            // A null value tells the WebView the chooser ended without files.
                            // Without any reply, the page could not open the chooser again.
                            filePathCallback!!.onReceiveValue(null)
                        }

                        override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                            var result: Array<Uri>? = null
                            // An empty selection is reported as null, not as an empty array.
                            if (items.size > 0) {
                                result = Array(
                                    items.size
                                ) { items[it].getUri() }
                            }
                            filePathCallback!!.onReceiveValue(result)
                        }
                    })
                // Returning true takes over the chooser, and the picker callbacks above must then
                // answer filePathCallback.
                return true
            }
        }
    }

    /**
     * These are the names the page calls. Only getSecretKey, getSystemInfo and getUserInfo check
     * the page's origin first.
     */
    private fun registerBridgeHandler() {
        mWebView?.registerHandler("getSecretKey", getSecretKey)
        mWebView?.registerHandler("getSystemInfo",getSystemInfo)
        mWebView?.registerHandler("getUserInfo",getUserInfo)
        mWebView?.registerHandler("shareTo",shareTo)
        mWebView?.registerHandler("closeWebView",closeWebView)
        mWebView?.registerHandler("openInformationPage",openInformationPage)
        mWebView?.registerHandler("openAd", openAd)
        mWebView?.registerHandler("openGame",openGame)
    }


    /**
     * 获取屏幕宽度
     *
     * @param activity 上下文
     * @return 屏幕宽度
     */
    fun getScreenWidth(activity: Activity): Int {
        // Fills DisplayMetrics from the activity's default display and returns its width in
        // pixels.
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    /**
     * 获取屏幕高度
     *
     * @param activity 上下文
     * @return 屏幕高度
     */
    fun getScreenHeight(activity: Activity): Int {
        // Same as getScreenWidth, but returns the height in pixels.
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    private fun console(log: String) {
        // Sends the text to the page's toConsole handler and logs whatever the page replies.
        mWebView?.callHandler("toConsole", log
        ) { data -> LogUtils.d(TAG, "console$data") }
    }

    /**
     * Tells the page the result of a reward. For example, after rewardTask gets 50 gold it sends
     * {"type":"limit_time","awardTotal":50,...,"event":"TOAST"}, while an ad error sends 0 without
     * the event key.
     */
    private  fun onShowWebView(gold: Int, tips: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("type", taskType)
        jsonObject.put("awardTotal", gold)
        jsonObject.put("title", "看视频奖励金币")
        if (tips) {
            jsonObject.put("event", "TOAST")
        }
        mWebView?.callHandler("onShowWebView", jsonObject.toString()
        ) { data -> LogUtils.d(TAG, "console：onShowWebView==>$data") }
    }

    /**
     * Unlike loadRewardAd, this grants the reward as soon as onRewardVerify is true. There is no
     * minimum viewing time.
     */
    private fun loadFullVideoAd() {
        activity?.apply {
            AdHelper.showFullVideo(this, "full-video", object :Listener{
                override fun onLoaded() {
                    LogUtils.i(TAG, "onLoaded")
                }
                override fun onClicked() {
                    ToastUtils.showShort("点击了广告")
                    LogUtils.i(TAG, "onClicked")
                }
                override fun onRewardVerify(verify: Boolean) {
                    LogUtils.i(TAG, "onRewardVerify")
                    if (verify) rewardTask(taskType.toString())
                }
                override fun onError(code: Int, msg: String) {
                    ToastUtils.showShort("广告加载失败")
                    LogUtils.e(TAG, "全屏广告加载失败$msg")
                }
            })
        }

    }

    /**
     * loadTime is set when the reward ad finishes loading. loadValid is the least time, 5000 ms,
     * that must pass between load and close for a reward.
     */
    var loadTime:Long=0
    var loadValid:Int=5*1000
    private   fun loadRewardAd(type: String) {
        LogUtils.i(TAG, "reward:$type")
        if (type=="limit_time") {
            rewardKey="task-limit"
        }else if (type=="ad_daily_check"){
            rewardKey= "task-check"
        }
        // A new local flag for each ad, captured by this listener, so a verify from an earlier ad
        // cannot count for this one.
        var verified = false
        // When the fragment is not attached, activity is null. Then no ad is shown and the page
        // gets no reply.
        activity?.apply {
            AdHelper.showReward(this, rewardKey, object :  Listener{
                override fun onClosed() {
                    // The reward is requested only when the ad was verified and closed at least
                    // loadValid after it loaded. For example, loaded at 10000 and closed at 14000
                    // gives 4000 < 5000, so only the retry toast is shown.
                    if (verified && (System.currentTimeMillis()-loadTime)>=loadValid){
                        rewardTask(taskType.toString())
                    }else{
                        ToastUtils.showShort("时间太短、无效激励、请重试！")
                    }
                    LogUtils.i(TAG, "loadRewardAdonClosed")
                }

                override fun onLoaded() {
                    loadTime=System.currentTimeMillis()
                    LogUtils.i(TAG, "loadRewardAdonLoaded")
                }

                override fun onRewardVerify(verify: Boolean) {
                    verified = verify
                    LogUtils.i(TAG, "loadRewardAdonRewardVerify")
                }

                override fun onError(code: Int, msg: String) {
                    ToastUtils.showShort("失败：$code $msg")
                    // The page is told 0 gold after an error, so it gets an answer even though no
                    // ad was shown.
                    onShowWebView(0, false)
                    LogUtils.e(TAG, "loadRewardAd广告加载失败$msg")
                }
            })
        }


    }

     fun rewardTask(type: String) {
        // Without a login, no request is sent and the page is not told anything.
        if (!Base.isLogin()) {
            ToastUtils.showShort("未登录无法获得金币奖励")
            return
        }
        Base.initAuth()
        // Base.initAuth runs before the request is built, and the server receives the task type
        // from openAd.
        val map = mapOf("sign" to "sign",
            "taskType" to type)
        HttpInstance.taskService(TaskService::class.java).rewardTask(map).enqueue(object :Callback<Any>{
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                LogUtils.i(TAG, "readNewsTask:${response.body()}")
                if (response.code()==200){
                    val awardList = (response.body() as HttpResult<AwardList?>?)?.data
                    // Only the first entry of the award list counts. An HTTP status other than 200
                    // or an empty list leaves the page without an answer.
                    if (awardList?.awardList?.isNotEmpty() == true) {
                        val gold = awardList.awardList?.get(0)?.awardCount
                        if (gold != null) {
                            this@TaskFragment.gold=gold
                            onShowWebView(gold, true)

                        }
                    }
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                LogUtils.e(TAG, "ask:" + t.message)
            }

        })
    }

    private fun shareToQQ(string: String) {
        // If the target app is missing, it shows a toast and stops. Otherwise the text goes to the
        // clipboard, and the app's launcher activity is started in a new task without the text.
        if (!AppUtils.isAppInstalled("com.tencent.mobileqq")){
            ToastUtils.showShort("尚未安装QQ")
            return
        }
        val clipboardManager = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("Label", string)
        clipboardManager.setPrimaryClip(mClipData)
        ToastUtils.showShort("复制成功")
        val intent = Intent()
        val comp = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity")
        intent.action = "android.intent.action.MAIN"
        intent.addCategory("android.intent.category.LAUNCHER")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = comp
        startActivity(intent)
    }

    private fun shareToWeChat(string: String) {
        // Works like shareToQQ: it checks that the app is installed, copies the text to the
        // clipboard and opens the app's launcher activity for the user to paste.
        if (!AppUtils.isAppInstalled("com.tencent.mm")){
            ToastUtils.showShort("尚未安装微信")
            return
        }
        val clipboardManager = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("Label", string)
        clipboardManager.setPrimaryClip(mClipData)
        ToastUtils.showShort("复制成功")
        val intent = Intent()
        val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.action = "android.intent.action.MAIN"
        intent.addCategory("android.intent.category.LAUNCHER")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = comp
        startActivity(intent)
    }


    private  fun tips(gold: Int) {
        // Inflates the custom toast layout and writes the gold count into its text view.
        val view = layoutInflater.inflate(R.layout.task_custom_toast, null)
        val textView = view.findViewById<TextView>(R.id.h5ToastText)
        textView.text = "看视频奖励金币\n金币+$gold"
        ToastUtils.showShort(R.layout.task_custom_toast)
    }
    private fun showBannerAd() {
        activity?.apply {
            // Requests the banner into adContainer under the key task-banner. An error hides the
            // container again, so the next matching resource URL makes it visible and requests the
            // banner once more.
            AdHelper.showBanner(this, adContainer!!, "task-banner", object :  com.solbevex.ad.Listener{
                override fun onExposed() {
                    LogUtils.i(TAG, "H5广告曝光了")
                }
                override fun onLoaded(ads: List<Any>) {
                }

                override fun onClicked() {
                }

                override fun onError(code: Int, msg: String) {
                    adContainer?.visibility =View.GONE
                }
            })

        }
    }
    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        // Only acts when the empty view is showing, which means the load was skipped while
        // offline. It then hides the view and restarts from initData.
        if (emptyView.visibility == View.VISIBLE) {
            emptyView.visibility=View.GONE
            initData()
        }

    }

    override fun onDisconnected() {

    }
    fun share( info: ShareInfo) {
        // Only acts for type 2 with a non-empty imageUrl. The file is named from the first 10 hex
        // characters of the URL's MD5, so the same URL always gives the same file name.
        if (info.type == 2) {
            if (!TextUtils.isEmpty(info.imageUrl)) {
                val imagePath = EncryptUtils.encryptMD5ToString(info.imageUrl).substring(0, 10)
                DownloadApi.download(info.imageUrl, "$imagePath.jpg",object : DownloadApi.Listener {
                    override fun onStart() {
                    }
                    override fun onProgress(progress: Int) {
                    }
                    override fun onFinish(path: String?) {
                        LogUtils.e("TAG","分享："+path)

                        // The provider picks the target app, and sceneType 1 picks the first
                        // target of that provider; any other value picks the second. Unknown
                        // providers use the general image share, and the path is passed on as
                        // given, even if it is null.
                        when (info.provider) {
                            "qq" -> {
                                if (info.sceneType==1){
                                    ShareFileUtils.shareImageToQQ(requireContext(), path)
                                }else{
                                    ShareFileUtils.shareImageToQZone(requireContext(), path)
                                }
                            }
                            "weixin" -> {
                                if (info.sceneType ==1) {
                                    ShareFileUtils.shareImageToWeChat(requireContext(), path)
                                }else{
                                    ShareFileUtils.shareImageToWeChatFriend(requireContext(), path)
                                }
                            }
                            "sinaweibo" -> {
                                ShareFileUtils.shareImageToWeibo(requireContext(), path)
                            }
                            else -> {
                                LogUtils.e("TAG","分享5："+path)

                                ShareFileUtils.shareImage(requireContext(), path)
                            }
                        }
                    }
                    override fun onFailure(code: Int, msg: String) {
                        // A failed download only shows a toast, and nothing is shared.
                        ToastUtils.showShort("分享失败，图片下载失败")
                    }
                    override fun onCancel() {
                    }
                })
            }

        }
    }

}
