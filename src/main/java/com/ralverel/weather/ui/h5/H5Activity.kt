/*
 * Hosts a web page in a JavaScript-bridged WebView and answers the page's named bridge calls for a
 * signature, user data, device info, sharing, navigation and ads. initData installs the WebView
 * client and settings, loads the "url" extra, and registers the handlers. The signature and user
 * data go only to pages whose origin matches the app's H5 constants. An "openAd" call sets
 * taskType, shows a reward ad, and claims the reward through the view model if the ad stays open
 * long enough. The reward's gold is then pushed back to the page through "onShowWebView". A banner
 * ad is shown or hidden depending on which resource URLs the page loads.
 */
package com.ralverel.weather.ui.h5

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.WindowInsetsControllerCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.DisplayUtil
import com.gallevel.conference.ui_common.utils.ToastUtil
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.bean.AwardList
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.databinding.ActivityH5Binding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.share.AppShare
import com.ralverel.weather.share.SharePopDialog
import com.ralverel.weather.stat.StatInterface
import com.solbevex.DownloadApi
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.ad.data.AdType
import com.solbevex.base.Base
import com.solbevex.task.util.ShareFileUtils
import jp.wasabeef.glide.transformations.BlurTransformation
import org.json.JSONException
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

class H5Activity : BaseActivity<ActivityH5Binding, H5ViewModel>() {

    /**
     * Resolved lazily by Koin; its spTools supplies the signature and user, and rewardTask returns
     * the LiveData that rewardTask below observes.
     */
    override val uiViewModel by viewModel<H5ViewModel>()

    var TAG = "H5Activity"
    var mWebView: BridgeWebView? = null
    var gson: Gson = Gson()
    var boolean: Boolean = false
    var windowControl: WindowInsetsControllerCompat? = null
    var mUrl: String? = null
    var loadTime: Long = 0L
    /**
     * Milliseconds that must pass between the reward ad's onLoaded and onClosed. For example, an
     * ad closed 4200 ms after loading gives 4200 < 5000, so no reward is claimed and a retry toast
     * appears.
     */
    var loadValid: Int = 5 * 1000  //广告加载时间间隔，超过5秒发放奖励

    /**
     * Holds the awardCount of the first award from the most recent successful rewardTask.
     */
    var gold = 0

    /**
     * Set only by the openAd handler, always lowercased. It picks rewardKey, is sent as the
     * rewardTask type, and is echoed back to the page as "type" in onShowWebView.
     */
    var taskType: String? = null

    override fun initData() {
        setStatusVisible(View.GONE)
        initBlurryBg()
        // Callers must supply a "url" extra; without it mUrl stays null and the non-null loadUrl
        // below throws.
        mUrl = intent.getStringExtra("url")
        mWebView = binding.webview

        // Loads whatever text is typed in the input field. isOwnPage checks the WebView's current
        // URL rather than mUrl, so pages opened this way are still checked by their real origin.
        binding.button.setOnClickListener {
            mUrl = binding.input.text.toString()

            mWebView!!.loadUrl(mUrl!!)
        }

        // The bridge client has to be installed before the first loadUrl, otherwise the bridge's
        // own page hooks would miss that load. Handlers are registered in the same main-thread
        // turn, before the asynchronous load can run page script.
        initWebView()

        mWebView!!.loadUrl(mUrl!!)

        registerBridgeHandler()
    }

    override fun onDestroy() {
        mWebView?.let {
            // Blanks the page and clears history before destroy, so no page script keeps running
            // while the view is torn down.
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            it.clearHistory()
            it.destroy()
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers undoes pauseTimers from onPause; that pause applies to JavaScript timers of
        // every WebView in the process, not just this one.
        mWebView?.onResume()
        mWebView?.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
        mWebView?.pauseTimers()
    }

    override fun onBackPressed() {
        // Back steps through the page's own history first and only leaves the activity when there
        // is none left.
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
        } else {
            super.onBackPressed()
            finish()
        }
    }

    private fun initBlurryBg() {
        Glide.with(this)
            .load(R.drawable.ic_home_bg1)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(10, 5))) // "10":模糊度 "5":图片缩放比例
            .into(binding.ivBg)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        mWebView?.let {
            // Every resource the page requests passes through here. Only URLs containing
            // "/blade-inspire/" change the banner: the two friend paths hide it and any other such
            // path shows it. The visibility guard means showBannerAd runs only on a change from
            // not-visible to visible. For example, three matching resources in a row request just
            // one banner.
            it.setWebViewClient(object : BridgeWebViewClient(it) {
                override fun onLoadResource(view: WebView?, url: String?) {
                    url?.let {
                        if (it.contains("/blade-inspire/")) {
                            LogUtil.i(TAG, "adapter:" + it)
                            if (it.contains("/blade-inspire/friend/base/info") || it.contains("/blade-inspire/friend/list")) {
                                if (binding.adContainer.visibility != View.GONE) {
                                    binding.adContainer.visibility = View.GONE
                                    LogUtil.i(TAG, "adapter:" + it)
                                }
                            } else {
                                if (binding.adContainer.visibility != View.VISIBLE) {
                                    binding.adContainer.visibility = View.VISIBLE
                                    showBannerAd()
                                    LogUtil.i(TAG, "adapter:" + it)
                                }
                            }
                        }
                    }
                    super.onLoadResource(view, url)
                }
            })
        }

        // Bridge calls depend on JavaScript, and DOM storage is enabled below for the page's local
        // storage.
        mWebView!!.getSettings().setJavaScriptEnabled(true)
        mWebView!!.getSettings().setAllowFileAccess(true) // 设置可以访问文件
        mWebView!!.getSettings().setBuiltInZoomControls(true) // 设置支持缩放

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView!!.getSettings().setPluginState(WebSettings.PluginState.ON)
            mWebView!!.getSettings().setDisplayZoomControls(false)   // 隐藏缩放按钮
        }

        mWebView!!.getSettings().setSupportZoom(true) // 支持缩放
        mWebView!!.getSettings().setDomStorageEnabled(true)
        mWebView!!.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH)
        mWebView!!.getSettings().setUseWideViewPort(true)
        mWebView!!.getSettings().setLoadWithOverviewMode(true)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mWebView!!.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        }
        mWebView!!.getSettings().setBlockNetworkImage(false)
        // Every load is fetched from the network; nothing is served from the WebView cache.
        mWebView!!.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // An HTTPS page cannot load plain HTTP subresources.
            mWebView!!.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }


        // 文字缩放固定为100%
        mWebView!!.getSettings().setTextZoom(100)
        mWebView!!.getSettings().setPluginState(WebSettings.PluginState.ON)
        mWebView!!.getSettings().setAllowFileAccess(true)

        // Warning and error console messages are logged as errors with an "==" prefix. Every
        // message, those included, is also logged at debug level, so warnings and errors appear
        // twice.
        mWebView!!.setWebChromeClient(object : WebChromeClient() {
            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                if (cm?.messageLevel() === ConsoleMessage.MessageLevel.WARNING ||
                    cm?.messageLevel() === ConsoleMessage.MessageLevel.ERROR
                ) {
                    LogUtil.e(
                        TAG,
                        "==" + cm?.message() + " -- From line "
                                + cm?.lineNumber() + " of "
                                + cm?.sourceId()
                    )
                }
                Log.d(
                    TAG, cm?.message() + " -- From line "
                            + cm?.lineNumber() + " of "
                            + cm?.sourceId()
                )
                return super.onConsoleMessage(cm)
            }
        })
    }

    /**
     * These strings are the names the page's script calls; renaming one leaves the page's call
     * unanswered.
     */
    private fun registerBridgeHandler() {
        mWebView?.registerHandler("getSecretKey", getSecretKey)
        mWebView?.registerHandler("getSystemInfo", getSystemInfo)
        mWebView?.registerHandler("getUserInfo", getUserInfo)
        mWebView?.registerHandler("shareTo", shareTo)
        mWebView?.registerHandler("closeWebView", closeWebView)
        mWebView?.registerHandler("openInformationPage", openInformationPage)
        mWebView?.registerHandler("openAd", openAd)
        mWebView?.registerHandler("openGame", openGame)
    }

    //签名和用户信息只给应用自己H5服务器的页面
    private fun isOwnPage(): Boolean {
        // A WebView with no current URL counts as not own. Otherwise the page matches if scheme,
        // host and port all equal those of h5Url or h5Domain. Uri.getPort gives -1 when no port is
        // written, so an explicit 443 on one side and none on the other (443 vs -1) does not
        // match.
        val page = Uri.parse(mWebView?.url ?: return false)
        return listOf(ApiConstants.h5Url, ApiConstants.h5Domain).map { Uri.parse(it) }
            .any { it.scheme == page.scheme && it.host == page.host && it.port == page.port }
    }

    //获取签名
    var getSecretKey = BridgeHandler { data, function ->
        if (!isOwnPage()) return@BridgeHandler
        // When the origin check fails, the handler returns without calling function, so the page's
        // callback never fires. Otherwise the signature is sent as Gson JSON.
        var signature = uiViewModel.spTools.signature()
        Log.i(TAG, "签名")
        function.onCallBack(gson.toJson(signature))
    }
    //获取用户信息
    var getUserInfo = BridgeHandler { data, function ->
        if (!isOwnPage()) return@BridgeHandler
        Log.i(TAG, "获取用户信息:")
        // A logged-out user, like a foreign page, gets no callback at all, only a log line.
        var user = uiViewModel.spTools.user
        if (user != null) {
            Log.d(TAG, "获取用户信息:" + user.toString())
            function.onCallBack(gson.toJson(user))
        } else {
            Log.e(TAG, "用户未登录")
        }
    }

    /**
     * Answers whatever page is loaded, with no origin check. If a put fails, the JSON built so far
     * is still sent.
     */
    var getSystemInfo = BridgeHandler { data, function ->
        Log.i(TAG, "获取系统信息:")
        val json = JSONObject()
        try {
            json.put("platform", "Android")
            json.put("system", Build.VERSION.RELEASE)
            json.put("statusBarHeight", DisplayUtil.getStatusBarHeight(this))
            json.put("brand", Build.BRAND)
            json.put("model", Build.MODEL)
            json.put("screenWidth", DisplayUtil.getScreenWidth(this))
            json.put("screenHeight", DisplayUtil.getScreenHeight(this))
            json.put("UUID", "")
        } catch (e: JSONException) {
            Log.e(TAG, "系统信息:" + e.message)
        }
        Log.d(TAG, "系统信息" + json)
        function.onCallBack(json.toString())
    }

    var shareTo = object : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            //data 是h5传入
            LogUtils.i(TAG, "分享" + data)
            if (data.isNullOrEmpty()) {
                return
            }
            // Parsed with Base.gson into ShareInfo. type 1 shares info.content as text or link,
            // and type 2 goes through share(), which downloads info.imageUrl. For "weixin" and
            // "qq", type 1 copies the text and opens the app; any type other than 1 or 2 only
            // shows a toast.
            var info: AppShare.ShareInfo = Base.gson.fromJson(data, AppShare.ShareInfo::class.java)
            if ("weixin"==info.provider){
                if (info.type==1){
                    shareToWeChat(info.content)
                }else if (info.type==2){
                    share(info)
                }else{
                    ToastUtils.showShort("暂不支持")
                }
            } else if ("qq"==info.provider){
                if (info.type==1){
                    shareToQQ(info.content)
                }else if (info.type==2){
                    share(info)
                }else{
                    ToastUtils.showShort("暂不支持")
                }
            } else if ("sinaweibo"==info.provider){
                if (info.type==1){
                    ShareFileUtils.shareUrl(this@H5Activity,info.content)
                }else if (info.type==2){
                    share(info)
                }else{
                    ToastUtils.showShort("暂不支持")
                }

            } else{
                // Unknown providers never download: type 1 shares content as a URL, and any other
                // type shares imageUrl as a URL.
                if (info.type==1){
                    ShareFileUtils.shareUrl(this@H5Activity,info.content)
                }else{
                    ShareFileUtils.shareUrl(this@H5Activity,info.imageUrl)
                }
            }


        }
    }

    var closeWebView = object : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            //data 是h5传入
            if (null != data) {
                var json = JSONObject(data)
                // Only a body like {"type":"DESTROY_ACCOUNT"} clears both stored user records and
                // routes to "/app/main" with type "logout". A null or other body just closes the
                // page.
                if (json.has("type") && "DESTROY_ACCOUNT" == json.getString("type")) {
                    uiViewModel.spTools.cleanUser();
                    uiViewModel.spTools.cleanUserInfo();
                    ARouter.getInstance().build("/app/main").withString("type",
                        "logout").navigation();

                }
            }
            finish()
        }
    }

    var openInformationPage = object : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            //data 是h5传入
            Log.i(TAG, "openInformationPage" + data)
            // The request body is only logged; the main screen is always opened with type
            // "READ_NEWS" and this page closes.
            ARouter.getInstance().build("/app/main").withString("type", "READ_NEWS")
                .navigation()
            finish()
        }
    }


    var openAd = object : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            //data 是h5传入
            //function 是h5的回调函数

            Log.i(TAG, "openAd" + data)

            // An empty body starts no ad. Function is never called here; the result reaches the
            // page later through onShowWebView.
            if (data.isNullOrEmpty()) {
                return
            }

            val json = JSONObject(data)
            // For example, {"type":"AD_DAILY_CHECK"} gives taskType "ad_daily_check", which
            // loadRewardAd maps to rewardKey "task_check". A body with no "type" gives
            // "limit_time" and rewardKey "reward".
            if (json.has("type")) {
                var type = json.getString("type")
                taskType = type.lowercase()
            } else {
                taskType = "limit_time".lowercase()
            }
            taskType = taskType?.lowercase()
            taskType?.let { loadRewardAd(it) }

        }
    }

    var openGame = object : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            //data 是h5传入
            Log.i(TAG, "openGame" + data)
            // When AdHelper reports no AdType.CSJ support, the page gets a toast and the call goes
            // no further.
            if (!AdHelper.isAd(AdType.CSJ) ){
                ToastUtils.showShort("当前版本暂不支持")
                return
            }
            if (data.isNullOrEmpty()) {
                return
            }
            val json = JSONObject(data)
            // The body must be non-empty to get here, but only its presence matters for navigating
            // to "/app/game".
            Navigator.to("/app/game")
            finish()
        }
    }


    /**
     * Ad placement key handed to AdHelper.showReward. Types other than the two mapped ones keep
     * the previous value: after "ad_daily_check", a later unknown type still uses "task_check".
     */
    var rewardKey = "reward"


    fun share(info :  AppShare.ShareInfo) {

        // Only image shares with a non-empty imageUrl are handled; anything else does nothing.
        if (info.type==2&&!TextUtils.isEmpty(info.imageUrl)){

            //图片名字取图片地址MD5的前10位
            val urlMd5 = EncryptUtils.encryptMD5ToString(info.imageUrl)
            // The first 10 characters of the URL's MD5 hex string name the file, so the same image
            // URL always maps to the same ".jpg" name.
            val fileName = urlMd5.substring(0, 10)

            DownloadApi.download(info.imageUrl,fileName+".jpg",object :DownloadApi.Listener{
                override fun onStart() {

                }

                override fun onProgress(progress: Int) {

                }

                override fun onFinish(path: String?) {
                    LogUtils.e("TAG", "分享：" + path)
                    // Dispatches on provider after download. sceneType 1 picks the first target
                    // for "weixin" and "qq", and any other sceneType picks the second. Unknown
                    // providers use the system image share.
                    when (info.provider) {
                        "weixin" -> {
                            if (info.sceneType == 1) {
                                ShareFileUtils.shareImageToWeChat(this@H5Activity, path)
                            } else {
                                ShareFileUtils.shareImageToWeChatFriend(this@H5Activity, path)
                            }
                        }
                        "sinaweibo" -> {
                            ShareFileUtils.shareImageToWeibo(this@H5Activity, path);
                        }
                        "qq" -> {
                            if (info.sceneType == 1) {
                                ShareFileUtils.shareImageToQQ(this@H5Activity, path);
                            } else {
                                ShareFileUtils.shareImageToQZone(this@H5Activity, path);
                            }
                        }
                        else -> {

                            LogUtils.e("TAG", "分享5：" + path)
                            ShareFileUtils.shareImage(this@H5Activity, path)
                        }
                    }
                }

                override fun onCancel() {

                }

                override fun onFailure(code: Int, msg: String) {
                    // A failed download only shows a toast; the page receives nothing.
                    ToastUtils.showShort("分享失败，图片下载失败")
                }

            })

        }

    }

    private fun showShareDialog(shareBitmap: Bitmap) {
        var dialog = SharePopDialog.Builder(this)
            .setBitmap(shareBitmap)
            .build()

    }

    private fun console(log: String?) {

        // load js method -> function
        // -> javascript:function(logParam)
        this.mWebView?.callHandler("toConsole", log, object : CallBackFunction {
            override fun onCallBack(data: String?) {
                //h5端接收到数据后，给android端的返回数据
                Log.d(TAG, "console" + data);
            }
        });

    }

    private fun onShowWebView(gold: Int, toast: Boolean) {

        // load js method -> function -> javascript:function(logParam)
        val json = JSONObject()
        // For example, taskType "limit_time" and gold 50 produce
        // {"type":"limit_time","awardTotal":50,"title":...,"event":"TOAST"}. The "event" key is
        // present only when toast is true.
        json.put("type", taskType)
        json.put("awardTotal", gold)
        json.put("title", "看视频奖励金币")
        if (toast) {
            json.put("event", "TOAST")
        }

        this.mWebView?.callHandler("onShowWebView", json.toString(), object : CallBackFunction {
            override fun onCallBack(data: String?) {
                //h5端接收到数据后，给android端的返回数据
                Log.d(TAG, "console：onShowWebView==>${data}");
            }
        });

    }

    /**
     * 全屏广告view
     */
    private fun loadFullVideoAd() {

        // Unlike the reward ad, this claims the reward in onRewardVerify. taskType.toString()
        // sends the text "null" if no openAd call has set taskType.
        AdHelper.showFullVideo(this, "full-video", object : Listener {
            override fun onLoaded() {
                LogUtil.i(TAG, "onLoaded");

            }

            override fun onClicked() {
                ToastUtil.showToast("点击了广告");
                LogUtil.i(TAG,"onClicked");

            }
            override fun onRewardVerify(verify: Boolean) {
                LogUtil.i(TAG, "onRewardVerify")
                rewardTask(taskType.toString());

            }

            override fun onError(code: Int, msg: String) {
                ToastUtil.showToast("广告加载失败")
                LogUtil.e(TAG, "全屏广告加载失败" + msg);
            }

        });
    }

    /**
     * 激励广告
     */
    private fun loadRewardAd(type: String) {
        // Maps the lowercased task type to an ad placement key; the else branch keeps rewardKey as
        // it was.
        rewardKey = when(type){
            "limit_time" ->{
                "reward";
            }
            "ad_daily_check" ->{
                "task_check";
            }
            else ->{
                rewardKey;
            }
        };

        Log.e("fldy99999","rewardKey:$rewardKey")

        AdHelper.showReward(this, key = rewardKey, object : Listener {

            // The reward is claimed when the ad closes, not in onRewardVerify. The check uses the
            // time since onLoaded stored in loadTime, compared with loadValid.
            override fun onClosed() {

                var elapsed = System.currentTimeMillis() - loadTime;
                if (elapsed >= loadValid) {
                    rewardTask(taskType.toString());
                } else {
                    ToastUtils.showShort("时间太短、无效激励、请重试！");
                }
            }

            override fun onLoaded() {
                // The start time for the loadValid check in onClosed.
                loadTime = System.currentTimeMillis();
                LogUtil.i(TAG, "loadRewardAdonLoaded")
            }

            override fun onExposed() {
                StatInterface.onEvent("945730156_1");
            }

            override fun onClicked() {
                StatInterface.onEvent("945730156_2");
                LogUtil.i(TAG, "loadRewardAdonClicked");
            }

            override fun onRewardVerify(verify: Boolean) {
                LogUtil.i(TAG, "loadRewardAdonRewardVerify");

            }


            override fun onError(code: Int, msg: String) {
                ToastUtil.showToast("广告加载失败")
                LogUtil.e(TAG, "loadRewardAd广告加载失败" + msg);
            }

        });
    }

    /**
     * 领取任务奖励
     */
    fun rewardTask(type: String) {

        // observeForever keeps the observer registered without a lifecycle owner. A success with a
        // non-empty awardList stores the first award's count in gold and pushes it to the page
        // with a toast event. An empty or null list does nothing, and an error shows a toast.
        uiViewModel.rewardTask(type).observeForever(object : UIObserver<AwardList?>() {
            override fun success(result: AwardList?) {
                LogUtil.i(TAG, "rewardTask" + result);

                result?.awardList?.let {
                    if (it.size > 0) {
                        var award = it.get(0)

                        gold = award.awardCount
                        onShowWebView(gold, true)
                    }
                }

            }

            override fun error(error: NetError) {
                ToastUtil.showToast("任务失败：" + error);
                LogUtil.e(TAG, "rewardTask" + error.msg);
            }
        })
    }

    private fun shareToQQ(text: String) {
        // Without the package installed, the user gets a toast and nothing is copied.
        if (!AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            ToastUtil.showToast("尚未安装QQ")
            return
        }
        //复制过去
        val myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val myClip = ClipData.newPlainText("Label", text)
        myClipboard.setPrimaryClip(myClip)
        ToastUtils.showShort("复制成功")

        //启动其他APP
        val name = ComponentName("com.tencent.mobileqq",
            "com.tencent.mobileqq.activity.SplashActivity")
        val intent = Intent()
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = name
        startActivity(intent)
    }

    private fun shareToWeChat(text: String) {

        // Same flow as shareToQQ: check the package, copy the text to the clipboard, then start
        // the app's launcher activity in a new task.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtil.showToast("尚未安装微信");
            return;
        }
        //将分享消息复制到剪切板上面
        val myClipboard: ClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
        val myClip = ClipData.newPlainText("Label", text);
        myClipboard.setPrimaryClip(myClip);
        ToastUtils.showShort("复制成功")

        val intent = Intent();
        val name: ComponentName =
            ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(name);
        startActivity(intent);

    }

    private fun tips(gold: Int) {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.h5_custom_toast, null)
        val toastText = view.findViewById<TextView>(R.id.h5ToastText)
        toastText.setText("看视频奖励金币\n" + "金币+" + gold)

        // Changes gravity on the shared default maker, so later default toasts are centered too.
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
        ToastUtils.getDefaultMaker().show(view)
    }


    private fun showBannerAd() {

        // Loads into adContainer under the key "money". On error the container is set to GONE, so
        // the next matching "/blade-inspire/" resource in onLoadResource makes it visible again
        // and retries.
        AdHelper.showBanner(this, binding.adContainer, "money", object : Listener {
            override fun onClicked() {
                StatInterface.onEvent("945813052-2")
            }

            override fun onExposed() {
                StatInterface.onEvent("945813052-1")
                LogUtil.i(TAG, "H5广告曝光了")
            }

            override fun onError(code: Int, msg: String) {
                binding.adContainer.visibility = View.GONE
                LogUtil.e(TAG, "H5广告加载失败" + msg)
            }

            override fun onLoaded(ads: List<Any>) {

            }

        })

    }

    override fun layoutId(): Int {
        return R.layout.activity_h5
    }

    override fun showToolbar(): Boolean {
        return false
    }

}
