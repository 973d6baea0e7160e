/*
 * Wraps several ad SDKs behind one singleton. init picks one ad type, either fixed by setDefaultAd
 * or drawn at random from the given advertisers, and initializes only that SDK along with its
 * slot-key-to-id map. Each show method first checks the open and init flags and that the key is
 * known, then branches on that type. GDT, CSJ and BAIDU go through a lazily loaded TogetherAd
 * provider with an hourly per-key cap kept in SharedPreferences, while MS and AD call their own
 * SDK loaders directly. SDK callbacks are translated into the caller's Listener and, when stat is
 * on, into StatApi events keyed by the slot key. Registered as lifecycle callbacks at the end of
 * init, it frees an activity's feed ads on destroy and tears down banner and interstitial ads only
 * once the app has gone to the background.
 */
package com.solbevex.ad

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.admobiletop.adsuyi.ADSuyiSdk
import cn.admobiletop.adsuyi.ad.ADSuyiBannerAd
import cn.admobiletop.adsuyi.ad.ADSuyiInterstitialAd
import cn.admobiletop.adsuyi.ad.ADSuyiNativeAd
import cn.admobiletop.adsuyi.ad.ADSuyiRewardVodAd
import cn.admobiletop.adsuyi.ad.ADSuyiSplashAd
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo
import cn.admobiletop.adsuyi.ad.data.ADSuyiInterstitialAdInfo
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeExpressAdInfo
import cn.admobiletop.adsuyi.ad.data.ADSuyiRewardVodAdInfo
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdNativeStyle
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams
import cn.admobiletop.adsuyi.ad.error.ADSuyiError
import cn.admobiletop.adsuyi.ad.listener.ADSuyiBannerAdListener
import cn.admobiletop.adsuyi.ad.listener.ADSuyiInterstitialAdListener
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeVideoListener
import cn.admobiletop.adsuyi.ad.listener.ADSuyiRewardVodAdListener
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener
import cn.admobiletop.adsuyi.config.ADSuyiInitConfig
import cn.admobiletop.adsuyi.util.ADSuyiAdUtil
import cn.admobiletop.adsuyi.util.ADSuyiDisplayUtil
import cn.admobiletop.adsuyi.util.ADSuyiViewUtil

import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.config.AdProviderLoader
import com.ifmvo.togetherad.core.custom.express2.BaseNativeExpress2Template
import com.ifmvo.togetherad.core.custom.express2.BaseNativeExpress2View
import com.ifmvo.togetherad.core.helper.AdHelperNativeExpress2
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.listener.FullVideoListener
import com.ifmvo.togetherad.core.listener.InterListener
import com.ifmvo.togetherad.core.listener.NativeExpress2Listener
import com.ifmvo.togetherad.core.listener.NativeExpress2ViewListener
import com.ifmvo.togetherad.core.listener.RewardListener
import com.ifmvo.togetherad.core.listener.SplashListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.ifmvo.togetherad.csj.TogetherAdCsj
import com.ifmvo.togetherad.csj.native_.express.NativeExpress2ViewCsj
import com.ifmvo.togetherad.csj.provider.CsjProvider
import com.ifmvo.togetherad.gdt.TogetherAdGdt
import com.ifmvo.togetherad.gdt.native_.express2.NativeExpress2ViewGdt
import com.ifmvo.togetherad.gdt.other.DownloadConfirmHelper
import com.ifmvo.togetherad.gdt.provider.GdtProvider
import com.meishu.sdk.core.AdSdk
import com.meishu.sdk.core.MSAdConfig
import com.meishu.sdk.core.ad.banner.BannerAdListener
import com.meishu.sdk.core.ad.banner.BannerAdLoader
import com.meishu.sdk.core.ad.banner.IBannerAd
import com.meishu.sdk.core.ad.interstitial.InterstitialAd
import com.meishu.sdk.core.ad.interstitial.InterstitialAdListener
import com.meishu.sdk.core.ad.interstitial.InterstitialAdLoader
import com.meishu.sdk.core.ad.recycler.RecyclerAdData
import com.meishu.sdk.core.ad.recycler.RecyclerAdListener
import com.meishu.sdk.core.ad.recycler.RecyclerAdLoader
import com.meishu.sdk.core.ad.recycler.RecylcerAdInteractionListener
import com.meishu.sdk.core.ad.reward.RewardVideoAd
import com.meishu.sdk.core.ad.reward.RewardVideoAdListener
import com.meishu.sdk.core.ad.reward.RewardVideoLoader
import com.meishu.sdk.core.ad.splash.ISplashAd
import com.meishu.sdk.core.ad.splash.SplashAdListener
import com.meishu.sdk.core.ad.splash.SplashAdLoader
import com.meishu.sdk.core.loader.AdPlatformError
import com.meishu.sdk.core.loader.InteractionListener
import com.solbevex.UiHandler
import com.solbevex.ad.data.AdType
import com.solbevex.ad.data.Advertiser
import com.solbevex.ad.log.L
import com.solbevex.image.ImageLoader
import com.solbevex.stat.api.StatApi

import java.text.SimpleDateFormat
import java.util.Random

import kotlin.jvm.JvmStatic

/**
 * 广告帮助类
 * 使用：AdHelper.init(application, Advertiser("name", "YOUR_APP_ID", AdType.GDT, ads))
 *      再用一行代码展示广告 如横幅：AdHelper.showBanner(activity, container, "banner")
 */
object AdHelper : Application.ActivityLifecycleCallbacks {
    /**
     * 是否开启广告
     */
    var open = true
    /**
     * 是否开启统计
     */
    var stat = false
    /**
     * The ad type that every show, count and stat call branches on. It is set by init
     * (single-advertiser overload or random pick) or by setDefaultAd.
     */
    private var defaultAd = AdType.GDT
    /**
     * Set only by setDefaultAd. While it is false, init replaces defaultAd with a random
     * advertiser's type, so setDefaultAd must run before init for its choice to hold.
     */
    private var useDefault = false
    /**
     * Becomes true only at the end of the list overload of init. Until then every show method
     * reports code -1 and returns false.
     */
    private var `init` = false
    /**
     * Preferences file named "ad" that holds the hourly request counters. While it is null, isMax
     * reports no cap and count stores nothing.
     */
    private var sp: SharedPreferences? = null
    /**
     * Date prefix of counter keys. initSP sets it to the day form "yyyy-MM-dd", and every later
     * isMax or count call overwrites it with the hour form "yyyy-MM-dd-HH".
     */
    private var prefix = ""
    /**
     * Holds the last counter value read by isMax. count reads into a local of the same name and
     * does not touch this field.
     */
    private var count = 0
    /**
     * Global cap for each type-plus-key counter within one clock hour. isMax refuses a request
     * once the stored counter exceeds it.
     */
    private var max = 100
    /**
     * Optional caps keyed by ad id, meaning the value found in defaultAds, not by slot key. When
     * one applies, it is checked before the global max, and both must pass.
     */
    private var maxMap: Map<String, Int> = mutableMapOf()
    /**
     * Slot key to ad id map of the chosen advertiser, taken from Advertiser.ads in init. MS and AD
     * loads, stats and per-id caps all look keys up here.
     */
    private var defaultAds = mutableMapOf<String, String>()
    /**
     * TogetherAd provider for the chosen type. Whichever show or destroy method runs first loads
     * it, and it is kept afterwards even if defaultAd changes later.
     */
    private var adProvider: BaseAdProvider? = null
    /**
     * Used only by init, to pick an advertiser when no default type was fixed.
     */
    private var random = Random()
    /**
     * The Application passed to init. initSP opens the counter preferences through it.
     */
    private var context: Application? = null
    /**
     * express holds each activity's loaded feed lists until that activity is destroyed.
     */
    private var express: MutableMap<Activity, List<Any>> = mutableMapOf()

    /**
     * Records the single advertiser's type before delegating. Without setDefaultAd, the random
     * pick then runs over a one-element list and lands on that same type.
     */
    @JvmStatic
    fun init(context: Application, advertiser: Advertiser) {
        defaultAd = advertiser.type
        init(context, listOf(advertiser))
    }

    /**
     * Initializes only the SDK whose type equals defaultAd; advertisers of other types are
     * skipped. It then prepares the counters, sets the init flag and registers this object for
     * activity lifecycle callbacks, so it must run before any show call.
     */
    @JvmStatic
    fun init(context: Application, advertisers: List<Advertiser>) {
        this.context = context
        L.Forest.plant(L.DebugTree(Log.ERROR))
        // Tog框架不显示调试日志
        TogetherAd.printLogEnable = false

        // 未指定默认广告时，随机选择一个广告服务
        if (useDefault.not()) {
            // Random.nextInt needs a positive bound, so an empty list throws
            // IllegalArgumentException here when no default was fixed. With three advertisers the
            // index is 0, 1 or 2 with equal chance.
            val index = random.nextInt(advertisers.size)
            val advertiser = advertisers[index]
            defaultAd = advertiser.type
        }

        // If several advertisers share the chosen type, each is initialized in turn and the last
        // one's ads end up in defaultAds. If none matches, no SDK is initialized and defaultAds
        // keeps its previous value.
        advertisers.forEach {
            when (defaultAd) {
                AdType.GDT -> {
                    if (defaultAd == it.type) {
                        L.Forest.i("GDT adProvider is init")
                        // 针对广点通的配置
                        TogetherAdGdt.downloadConfirmListener = DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER
                        // The same type string is later passed to AdProviderLoader.loadAdProvider,
                        // so the provider found there belongs to the module initialized here.
                        TogetherAdGdt.init(context, it.type.type, it.appId, it.ads)
                        defaultAds = it.ads
                    }
                }
                AdType.CSJ -> {
                    if (defaultAd == it.type) {
                        L.Forest.i("CSJ adProvider is init")
                        // 针对头条的配置
                        // 是否支持多进程
                        TogetherAdCsj.supportMultiProcess = true
                        // 是否开启debug模式
                        TogetherAdCsj.debug = false
                        // 是否允许sdk展示通知栏提示
                        TogetherAdCsj.allowShowNotify = false
                        // 允许直接下载的网络状态
                        TogetherAdCsj.directDownloadNetworkType = -1
                        // The CSJ init needs an app name. If the app_name resource lookup throws,
                        // a fixed label is used so initialization still proceeds.
                        val app = try {
                            context.getString(R.string.app_name)
                        } catch (e: Exception) {
                            "应用名称"
                        }
                        TogetherAdCsj.init(context, it.type.type, it.appId, app, it.ads)
                        defaultAds = it.ads
                    }
                }
                // BAIDU only records its id map here; no SDK initialization call is made for it in
                // this method.
                AdType.BAIDU -> {
                    if (defaultAd == it.type) {
                        L.Forest.i("Baidu adProvider is init")
                        defaultAds = it.ads
                    }
                }
                AdType.MS -> {
                    if (defaultAd == it.type) {
                        L.Forest.i("Ms adProvider is init")

                        // Builds the MS SDK config from the advertiser's appId, with test mode off
                        // and debug and OAID turned on.
                        val config = MSAdConfig.Builder()
                                .appId(it.appId)
                                .isTest(false)
                                .enableDebug(true)
                                .enableOaid(true)
                                .downloadConfirm(0)
                                .build()
                        AdSdk.init(context, config)
                        defaultAds = it.ads
                    }
                }
                AdType.AD -> {
                    if (defaultAd == it.type) {
                        /*广告聚合初始化配置*/
                        ADSuyiSdk.getInstance().init(context, ADSuyiInitConfig.Builder()
                                .appId(it.appId)
                                .debug(true)
                                .filterThirdQuestion(true)
                                .agreePrivacyStrategy(true)//是否同意隐私协议
                                .isCanUseOaid(true)//是否允许使用oaid
                                .isCanUseWifiState(true)//是否允许获取wifi状态
                                .build())
                        defaultAds = it.ads
                    }
                }
                else -> {}
            }
        }

        // initSP reads preferences through the context stored at the top of this method, so it
        // must run after that assignment.
        initSP()

        // The flag is set before the callbacks are registered, so activities started before this
        // point are not counted by the foreground tracking below.
        `init` = true
        context.registerActivityLifecycleCallbacks(AdHelper)
    }

    @JvmStatic
    fun max(map: Map<String, Int>) {
        // An empty map is ignored and the previous caps stay in place. A non-empty map replaces
        // the whole set rather than merging into it.
        if (map.isEmpty().not()) maxMap = map
    }

    @JvmStatic
    fun max(limit: Int) {
        // Example: after max(5), five successful loads per hour go through for each type and key.
        // The stored counter then reads 6, which exceeds 5, so isMax refuses further requests.
        max = limit
    }

    @JvmStatic
    fun open(enabled: Boolean) {
        // Checked only at the start of each show call; ads already requested still deliver their
        // callbacks after this is turned off.
        open = enabled
    }

    @JvmStatic
    fun stat(enabled: Boolean) {
        stat = enabled
    }

    /**
     * GDT and CSJ look the key up in the id map their TogetherAd module received in init; every
     * other type uses defaultAds. In each case a key passes only if it was among the chosen
     * advertiser's ads.
     */
    private fun containsKey(key: String) = when (defaultAd) {
        AdType.GDT -> TogetherAdGdt.idMapGDT.containsKey(key)
        AdType.CSJ -> TogetherAdCsj.idMapCsj.containsKey(key)
        AdType.MS, AdType.AD -> defaultAds.containsKey(key)
        else -> defaultAds.containsKey(key)
    }

    @JvmStatic
    fun setDefaultAd(type: AdType) {
        // Fixes the type and stops init's random pick. Called after init, it only changes which
        // branch later calls take; it does not initialize the new type's SDK or reload adProvider.
        defaultAd = type
        useDefault = true
    }

    @JvmStatic
    fun isAd(type: String) = type == defaultAd.type

    @JvmStatic
    fun isAd(type: AdType) = type == defaultAd

    @JvmStatic
    fun showSplash(activity: Activity, container: ViewGroup, key: String, listener: Listener? = object : Listener {}): Boolean {
        if (!open || !`init`) {
            listener?.onError(-1, "ad is not open or is not init")
            return false
        }
        if (!containsKey(key)) {
            listener?.onError(-1, "ad is not contains key:$key")
            return false
        }
        // The container is cleared before the branch runs, so any previous view is gone even if
        // the new request fails.
        container.removeAllViews()
        when (defaultAd) {
            AdType.GDT, AdType.CSJ, AdType.BAIDU -> {
                // Loaded lazily into the shared field; the first show or destroy call that gets
                // here fixes the provider for the rest of the process.
                if (adProvider == null) {
                    L.Forest.i("adProvider is null")
                    adProvider = AdProviderLoader.loadAdProvider(defaultAd.type)
                }
                // A second null check covers the case where AdProviderLoader has no provider for
                // this type string.
                if (adProvider == null) {
                    listener?.onError(-1, "defaultAd.type is not init")
                    return false
                }

                // Only this TogetherAd branch is capped and counted; the MS and AD branches below
                // skip both isMax and count.
                if (isMax(key)) {
                    listener?.onError(100, "max request ad")
                    return false
                }

                // SDK callbacks are forwarded to the caller after local bookkeeping: a load bumps
                // the hourly counter, clicks and exposures send stats with slot code "3", and
                // dismissal calls closed.
                adProvider?.loadAndShowSplashAd(activity, defaultAd.type, key, container, object : SplashListener {
                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        L.Forest.e("onAdFailed, %s %s", providerType, failedMsg)
                        listener?.onError(0, "$failedMsg")
                    }

                    override fun onAdStartRequest(providerType: String) {
                        L.Forest.i("onAdStartRequest, %s", providerType)
                        listener?.onRequest()
                    }

                    override fun onAdLoaded(providerType: String) {
                        L.Forest.i("onAdLoaded, %s", providerType)
                        // The counter grows only on a successful load, so failed requests never
                        // use up the hourly cap.
                        count(key)
                        listener?.onLoaded()
                    }

                    override fun onAdClicked(providerType: String) {
                        L.Forest.i("onAdClicked, %s", providerType)
                        clicked(key, "开屏点击", "3")
                        listener?.onClicked()
                    }

                    override fun onAdExposure(providerType: String) {
                        L.Forest.i("onAdExposure, %s", providerType)
                        exposed(key, "开屏曝光", "3")
                        listener?.onExposed()
                    }

                    override fun onAdDismissed(providerType: String) {
                        L.Forest.i("onAdDismissed, %s", providerType)
                        closed(key)
                        listener?.onClosed()
                    }
                })
            }
            AdType.MS -> {

                // The !! holds because containsKey already checked defaultAds for the MS type, and
                // the map's values are non-null.
                val adId = defaultAds[key]!!
                // The MS listener reports load, error, exposure and close. Tick, present, skip and
                // time-over are ignored, and this branch reports no clicks.
                val msAdListener = object : SplashAdListener {
                    override fun onAdLoaded(ad: ISplashAd<*>?) {
                        listener?.onLoaded()
                    }

                    override fun onAdError() {
                        listener?.onError(0, "ms Splash onAdError")
                    }

                    override fun onAdExposure() {
                        exposed(key, "开屏曝光", "3")
                        listener?.onExposed()
                    }

                    override fun onAdClosed() {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdPlatformError(error: AdPlatformError) {
                        L.Forest.e("onAdFailed, %s ", error.message)
                        listener?.onError(0, error.message)
                    }

                    override fun onAdTick(time: Long) {}
                    override fun onAdPresent(splashAd: ISplashAd<*>?) {}
                    override fun onAdSkip(splashAd: ISplashAd<*>?) {}
                    override fun onAdTimeOver(splashAd: ISplashAd<*>?) {}

                }
                SplashAdLoader(activity, container, adId, msAdListener, 3000).loadAd()
            }
            AdType.AD -> {
                // 新建开屏广告对象
                val splashAd = ADSuyiSplashAd(activity, container)
                // 不使用沉浸式
                splashAd.setImmersive(false)
                // 设置广告监听
                splashAd.setListener(object : ADSuyiSplashAdListener {
                    // Each AD callback mirrors the TogetherAd branch: stats with slot code "3" on
                    // exposure and click, closed on close, and the SDK's error text with code 0 on
                    // failure.
                    override fun onAdExpose(adSuyiAdInfo: ADSuyiAdInfo?) {
                        exposed(key, "开屏曝光", "3")
                        listener?.onExposed()
                    }

                    override fun onAdClick(adSuyiAdInfo: ADSuyiAdInfo?) {
                        clicked(key, "开屏点击", "3")
                        listener?.onClicked()
                    }

                    override fun onAdClose(adSuyiAdInfo: ADSuyiAdInfo?) {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdFailed(adSuyiError: ADSuyiError) {
                        listener?.onError(0, adSuyiError.getError())
                    }

                    override fun onAdReceive(adSuyiAdInfo: ADSuyiAdInfo?) {
                        listener?.onLoaded()
                    }

                    override fun onAdSkip(adSuyiAdInfo: ADSuyiAdInfo?) {

                    }

                    override fun onADTick(millisUntilFinished: Long) {

                    }

                })
                // 加载开屏广告
                splashAd.loadAd(defaultAds[key])
            }
            else -> {}
        }
        return true
    }

    @JvmStatic
    fun showBanner(activity: Activity, container: ViewGroup, key: String, listener: Listener? = object : Listener {}): Boolean {
        if (!open || !`init`) {
            listener?.onError(-1, "ad is not open or is not init")
            return false
        }
        if (!containsKey(key)) {
            listener?.onError(-1, "ad is not contains key:$key")
            return false
        }

        // Cleared up front, so a banner shown earlier in this container is removed before the new
        // request.
        container.removeAllViews()
        when (defaultAd) {
            AdType.GDT, AdType.CSJ, AdType.BAIDU -> {
                if (adProvider == null) {
                    L.Forest.i("adProvider is null")
                    adProvider = AdProviderLoader.loadAdProvider(defaultAd.type)
                }
                if (adProvider == null) {
                    listener?.onError(-1, "defaultAd.type is not init")
                    return false
                }
                if (isMax(key)) {
                    listener?.onError(100, "max request ad")
                    return false
                }

                // The banner height comes from the screen width in pixels. On a 1080 px wide
                // screen it is 1080 / 6.3 = 171.4, truncated to 171. The container must already
                // have layout params for these assignments.
                val sw: Int = getScreenWidth(activity)
                val sh = (sw / 6.3).toInt()
                container.layoutParams.width = sw
                container.layoutParams.height = sh

                if (defaultAd == AdType.CSJ) {
                    // CSJ takes the accepted size in dp. At density 3.0 the 1080 by 171 px box
                    // becomes 360.5 by 57.5, because px2dp adds 0.5 to the quotient.
                    CsjProvider.Banner.setExpressViewAcceptedSize(px2dp(sw), px2dp(sh))
                    // GDT and CSJ get the same slide interval value of 20.
                    CsjProvider.Banner.slideIntervalTime = 20
                }
                if (defaultAd == AdType.GDT) {
                    GdtProvider.Banner.slideIntervalTime = 20
                }

                // Same forwarding as the splash branch, with slot code "1"; here closing comes
                // through onAdClose and exposure through onAdExpose.
                adProvider?.showBannerAd(activity, defaultAd.type, key, container, object : BannerListener {
                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        L.Forest.e("onAdFailed, %s %s", providerType, failedMsg)
                        listener?.onError(0, "$failedMsg")
                    }

                    override fun onAdStartRequest(providerType: String) {
                        L.Forest.i("onAdStartRequest, %s", providerType)
                        listener?.onRequest()
                    }

                    override fun onAdLoaded(providerType: String) {
                        L.Forest.i("onAdLoaded, %s", providerType)
                        count(key)
                        listener?.onLoaded()
                    }

                    override fun onAdClicked(providerType: String) {
                        L.Forest.i("onAdClicked, %s", providerType)
                        clicked(key, "横幅点击", "1")
                        listener?.onClicked()
                    }

                    override fun onAdClose(providerType: String) {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdExpose(providerType: String) {
                        exposed(key, "横幅曝光", "1")
                        listener?.onExposed()
                    }
                })
            }
            AdType.MS -> {

                val adId = defaultAds[key]!!
                // MS sizes and attaches the banner only after it loads, and showAd runs last, once
                // the close button and click listener are set on the ad.
                val msAdListener = object : BannerAdListener {
                    override fun onAdLoaded(ad: IBannerAd?) {
                        listener?.onLoaded()
                        ad?.setCloseButtonVisible(true)

                        // 手动设置宽高
                        val sw: Int = getScreenWidth(activity)
                        // The MS container uses a 6.4 ratio rather than 6.3, so a 1080 px wide
                        // screen gives a height of 168.
                        container.layoutParams.width = sw
                        container.layoutParams.height = (sw / 6.4).toInt()
                        ad?.setWidthAndHeight(sw, 200)
                        ad?.setInteractionListener(object : InteractionListener {
                            override fun onAdClicked() {
                                clicked(key, "横幅点击", "1")
                                listener?.onClicked()
                            }
                        })
                        ad?.showAd(container)
                    }

                    override fun onAdError() {
                        listener?.onError(0, "ms Banner onAdError")
                    }

                    override fun onAdExposure() {
                        exposed(key, "横幅曝光", "1")
                        listener?.onExposed()
                    }

                    override fun onAdClosed() {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdPlatformError(error: AdPlatformError) {
                        listener?.onError(0, error.message)
                    }
                }
                BannerAdLoader(activity, adId, msAdListener).loadAd()
            }
            AdType.AD -> {
                //新建广告对象
                val adSuyiBannerAd = ADSuyiBannerAd(activity, container)
                // The AD banner reports load, exposure, click, close and failure to the caller,
                // using slot code "1" for stats.
                adSuyiBannerAd.setListener(object : ADSuyiBannerAdListener {
                    override fun onAdExpose(adSuyiAdInfo: ADSuyiAdInfo?) {
                        exposed(key, "横幅曝光", "1")
                        listener?.onExposed()
                    }

                    override fun onAdClick(adSuyiAdInfo: ADSuyiAdInfo?) {
                        clicked(key, "横幅点击", "1")
                        listener?.onClicked()
                    }

                    override fun onAdClose(adSuyiAdInfo: ADSuyiAdInfo?) {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdFailed(adSuyiError: ADSuyiError) {
                        listener?.onError(0, adSuyiError.getError())
                    }

                    override fun onAdReceive(adSuyiAdInfo: ADSuyiAdInfo?) {
                        listener?.onLoaded()
                    }
                })
                //加载广告
                adSuyiBannerAd.loadAd(defaultAds[key])
            }
            else -> {}
        }
        return true
    }

    @JvmStatic
    fun destroyBanner() {
        try {
            if (adProvider == null) {
                L.Forest.i("adProvider is null")
                adProvider = AdProviderLoader.loadAdProvider(defaultAd.type)
            }
            adProvider?.destroyBannerAd()
        } catch (e: Exception) {
            L.Forest.e("destroyBanner, %s", e.message)
        }
    }

    @JvmStatic
    fun showInter(activity: Activity, key: String, listener: Listener? = object : Listener {})
            : Boolean {
        if (!open || !`init`) {
            listener?.onError(-1, "ad is not open or is not init")
            return false
        }
        if (!containsKey(key)) {
            listener?.onError(-1, "ad is not contains key:$key")
            return false
        }
        // Interstitials take no container, so nothing is cleared before the branch.
        when (defaultAd) {
            AdType.GDT, AdType.CSJ, AdType.BAIDU -> {
                if (adProvider == null) {
                    L.Forest.i("adProvider is null")
                    adProvider = AdProviderLoader.loadAdProvider(defaultAd.type)
                }
                if (adProvider == null) {
                    listener?.onError(-1, "defaultAd.type is not init")
                    return false
                }
                if (isMax(key)) {
                    listener?.onError(100, "max request ad")
                    return false
                }
                // The request and the show are separate provider calls; showing happens inside
                // onAdLoaded below.
                adProvider?.requestInterAd(activity, defaultAd.type, key, object : InterListener {
                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        L.Forest.e("onAdFailed, %s %s", providerType, failedMsg)
                        listener?.onError(0, "$failedMsg")
                    }

                    override fun onAdStartRequest(providerType: String) {
                        L.Forest.i("onAdStartRequest, %s", providerType)
                        listener?.onRequest()
                    }

                    override fun onAdLoaded(providerType: String) {
                        L.Forest.i("onAdLoaded, %s", providerType)
                        count(key)
                        // Shown directly from onAdLoaded, so the caller's onLoaded runs after
                        // showInterAd has been called.
                        adProvider?.showInterAd(activity)
                        listener?.onLoaded()
                    }

                    override fun onAdClicked(providerType: String) {
                        L.Forest.i("onAdClicked, %s", providerType)
                        clicked(key, "插屏点击", "4")
                        listener?.onClicked()
                    }

                    override fun onAdClose(providerType: String) {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdExpose(providerType: String) {
                        exposed(key, "插屏曝光", "4")
                        listener?.onExposed()
                    }
                })
            }
            AdType.MS -> {

                val adId = defaultAds[key]!!

                val msInterListener = object : InterstitialAdListener {
                    // MS shows the interstitial as soon as it loads, with clicks routed to stats
                    // under slot code "4".
                    override fun onAdLoaded(ad: InterstitialAd) {
                        listener?.onLoaded()
                        ad.setInteractionListener {
                            clicked(key, "插屏点击", "4")
                            listener?.onClicked()
                        }
                        ad.showAd(activity)
                    }

                    override fun onAdError() {
                        listener?.onError(0, "ms Inter onAdError")
                    }

                    override fun onAdExposure() {
                        exposed(key, "插屏曝光", "4")
                        listener?.onExposed()
                    }

                    override fun onAdClosed() {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdPlatformError(error: AdPlatformError) {
                        listener?.onError(0, error.message)
                    }
                }
                InterstitialAdLoader(activity, adId, msInterListener).loadAd()
            }
            AdType.AD -> {
                //新建一个插屏广告对象
                val inter = ADSuyiInterstitialAd(activity)
                //设置插屏广告监听
                inter.setListener(object : ADSuyiInterstitialAdListener {
                    // The AD branch acts on receive, exposure, click, close and failure; onAdReady
                    // is left empty.
                    override fun onAdReady(adSuyiInterstitialAdInfo: ADSuyiInterstitialAdInfo?) {

                    }

                    override fun onAdReceive(adSuyiInterstitialAdInfo: ADSuyiInterstitialAdInfo?) {
                        listener?.onLoaded()
                    }

                    override fun onAdExpose(adSuyiInterstitialAdInfo: ADSuyiInterstitialAdInfo?) {
                        exposed(key, "插屏曝光", "4")
                        listener?.onExposed()
                    }

                    override fun onAdClick(adSuyiInterstitialAdInfo: ADSuyiInterstitialAdInfo?) {
                        clicked(key, "插屏点击", "4")
                        listener?.onClicked()
                    }

                    override fun onAdClose(adSuyiInterstitialAdInfo: ADSuyiInterstitialAdInfo?) {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdFailed(adSuyiError: ADSuyiError) {
                        listener?.onError(0, adSuyiError.getError())
                    }
                })
                //加载广告
                inter.loadAd(defaultAds[key])
            }
            else -> {}
        }

        return true
    }

    @JvmStatic
    fun destroyInter() {
        try {
            if (adProvider == null) {
                L.Forest.i("adProvider is null")
                adProvider = AdProviderLoader.loadAdProvider(defaultAd.type)
            }
            adProvider?.destroyInterAd()
        } catch (e: Exception) {
            L.Forest.e("destroyInter, %s", e.message)
        }
    }

    @JvmStatic
    fun preReward(activity: Activity, key: String, listener: Listener? = object : Listener {}) = showReward(activity, key, true, listener)

    @JvmStatic
    fun showReward(activity: Activity, key: String, listener: Listener? = object : Listener {}) = showReward(activity, key, false, listener)

    @JvmStatic
    fun showReward(activity: Activity, key: String, pre: Boolean, listener: Listener? = object : Listener {}): Boolean {
        if (!open || !`init`) {
            listener?.onError(-1, "ad is not open or is not init")
            return false
        }
        if (!containsKey(key)) {
            listener?.onError(-1, "ad is not contains key:$key")
            return false
        }
        when (defaultAd) {
            AdType.GDT, AdType.CSJ, AdType.BAIDU -> {
                if (adProvider == null) {
                    L.Forest.i("adProvider is null")
                    adProvider = AdProviderLoader.loadAdProvider(defaultAd.type)
                }
                if (adProvider == null) {
                    listener?.onError(-1, "defaultAd.type is not init")
                    return false
                }
                if (isMax(key)) {
                    listener?.onError(100, "max request ad")
                    return false
                }

                adProvider?.requestRewardAd(activity, defaultAd.type, key, object : RewardListener {
                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        L.Forest.e("onAdFailed, %s %s", providerType, failedMsg)
                        listener?.onError(0, "$failedMsg")
                    }

                    override fun onAdStartRequest(providerType: String) {
                        L.Forest.i("onAdStartRequest, %s", providerType)
                        listener?.onRequest()
                    }

                    override fun onAdLoaded(providerType: String) {
                        L.Forest.i("onAdLoaded, %s", providerType)
                        count(key)
                        listener?.onLoaded()

                        // 延迟200ms展示
                        UiHandler.run({
                            // adProvider is read when the delayed task runs, so the ad is shown
                            // through whatever provider the field holds at that moment.
                            adProvider?.showRewardAd(activity)
                        }, 200L)
                    }

                    override fun onAdClicked(providerType: String) {
                        L.Forest.i("onAdClicked, %s", providerType)
                        clicked(key, "激励视频点击", "2")
                        listener?.onClicked()
                    }

                    override fun onAdClose(providerType: String) {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdExpose(providerType: String) {
                        exposed(key, "激励视频曝光", "2")
                        listener?.onExposed()
                    }

                    override fun onAdRewardVerify(providerType: String) {
                        listener?.onRewardVerify(true)
                    }
                })
            }
            AdType.MS -> {
                val adId = defaultAds[key]!!
                val msRewardListener = object : RewardVideoAdListener {
                    override fun onAdLoaded(ad: RewardVideoAd?) {
                        listener?.onLoaded()
                        ad?.setInteractionListener(object : InteractionListener {
                            override fun onAdClicked() {
                                clicked(key, "激励视频点击", "2")
                                listener?.onClicked()
                            }
                        })
                        // MS shows the video right after attaching the click listener, inside
                        // onAdLoaded.
                        ad?.showAd()
                    }

                    override fun onAdError() {
                        listener?.onError(0, "ms RewardVide onAdError")
                    }

                    override fun onAdExposure() {
                        exposed(key, "激励视频曝光", "2")
                        listener?.onExposed()
                    }

                    override fun onAdClosed() {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdPlatformError(error: AdPlatformError) {
                        listener?.onError(0, error.message)
                    }

                    override fun onVideoCached() {
                        listener?.onVideoCached()
                    }

                    override fun onReward() {
                        listener?.onRewardVerify(true)
                    }
                }
                RewardVideoLoader(activity, adId, msRewardListener).loadAd()
            }
            AdType.AD -> {
                //新建广告对象
                val adSuyiRewardVodAd = ADSuyiRewardVodAd(activity)
                adSuyiRewardVodAd.setListener(object : ADSuyiRewardVodAdListener {
                    override fun onAdReceive(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo) {
                        listener?.onLoaded()
                        //广告加载成功，使用便捷方法展示广告
                        ADSuyiAdUtil.showRewardVodAdConvenient(activity, adSuyiRewardVodAdInfo)
                    }

                    override fun onAdExpose(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo?) {
                        exposed(key, "激励视频曝光", "2")
                        listener?.onExposed()
                    }

                    override fun onAdClick(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo?) {
                        clicked(key, "激励视频点击", "2")
                        listener?.onClicked()
                    }

                    override fun onAdClose(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo?) {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdFailed(adSuyiError: ADSuyiError) {
                        listener?.onError(0, adSuyiError.getError())
                    }

                    override fun onReward(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo?) {
                        listener?.onRewardVerify(true)
                    }

                    override fun onVideoCache(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo?) {
                        listener?.onVideoCached()
                    }

                    override fun onVideoComplete(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo?) {

                    }

                    // Playback errors use the same code 0 as load failures, so a caller cannot
                    // tell them apart by code alone.
                    override fun onVideoError(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo?, adSuyiError: ADSuyiError) {
                        listener?.onError(0, adSuyiError.getError())
                    }

                })
                //加载广告
                adSuyiRewardVodAd.loadAd(defaultAds[key])

            }
            else -> {}
        }
        return true
    }


    @JvmStatic
    fun getExpressList(activity: Activity, count: Int, key: String, listener: Listener? = object : Listener {}): Boolean {
        if (!open || !`init`) {
            listener?.onError(-1, "ad is not open or is not init")
            return false
        }
        if (!containsKey(key)) {
            listener?.onError(-1, "ad is not contains key:$key")
            return false
        }
        when (defaultAd) {
            AdType.GDT, AdType.CSJ, AdType.BAIDU -> {
                if (adProvider == null) {
                    L.Forest.i("adProvider is null")
                    adProvider = AdProviderLoader.loadAdProvider(defaultAd.type)
                }
                if (adProvider == null) {
                    listener?.onError(-1, "defaultAd.type is not init")
                    return false
                }
                if (isMax(key)) {
                    listener?.onError(100, "max request ad")
                    return false
                }

                val sw: Int = getScreenWidth(activity)
                if (defaultAd == AdType.CSJ) {
                    // CSJ gets the screen width in dp and a height of 0; 1080 px at density 3.0
                    // gives 360.5.
                    CsjProvider.NativeExpress.setExpressViewAcceptedSize(px2dp(sw), 0f)
                }

                // count is passed through as the number of ads requested in this one call.
                adProvider?.getNativeExpress2AdList(activity, defaultAd.type, key, count, object : NativeExpress2Listener {
                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        L.Forest.e("onAdFailed, %s %s", providerType, failedMsg)
                        listener?.onError(0, "$failedMsg")
                    }

                    override fun onAdStartRequest(providerType: String) {
                        L.Forest.i("onAdStartRequest, %s", providerType)
                        listener?.onRequest()
                    }

                    override fun onAdLoaded(providerType: String, adList: List<Any>) {
                        count(key)
                        listener?.onLoaded(adList)
                        if (activity != null) {
                            // Each loaded list is added to the activity's earlier ones so that
                            // destroyExpress2 can free them all when the activity is destroyed. MS
                            // and AD lists are not stored here.
                            express[activity] = express[activity].orEmpty() + adList
                        }
                    }

                })
            }
            AdType.MS -> {
                val adId = defaultAds[key]!!
                // MS results go straight to the caller. They are never counted or stored for
                // destroyExpress2, and clicks are reported later from showExpress.
                val msExpressAdListener = object : RecyclerAdListener {
                    override fun onAdLoaded(adList: List<RecyclerAdData>) {
                        listener?.onLoaded(adList)
                    }

                    override fun onAdError() {
                        listener?.onError(0, "Express error")
                    }

                    override fun onAdExposure() {
                        exposed(key, "信息流曝光", "0")
                        listener?.onExposed()
                    }

                    override fun onAdClosed() {
                        closed(key)
                        listener?.onClosed()
                    }

                    override fun onAdPlatformError(error: AdPlatformError) {
                        listener?.onError(0, "${error.message}")
                    }
                }
                RecyclerAdLoader(activity, adId, count, msExpressAdListener).loadAd()
            }
            AdType.AD -> {
                //新建广告对象

                val adSuyiNativeAd = ADSuyiNativeAd(activity)
                // Screen width in pixels, used for the AD size below.
                val sw = getScreenWidth(activity)

                // 设置尺寸：宽为屏幕宽度，高不设置
                adSuyiNativeAd.setLocalExtraParams(ADSuyiExtraParams.Builder()
                        .adSize(ADSuyiAdSize(sw, 0))
                        .nativeStyle(getAdmobileNativeStyle())//自渲染样式设置
                        .build()
                )

                //设置广告监听
                adSuyiNativeAd.setListener(object : ADSuyiNativeAdListener {
                    override fun onAdReceive(adList: MutableList<ADSuyiNativeAdInfo>) {
                        listener?.onLoaded(adList)
                    }

                    override fun onAdExpose(adInfo: ADSuyiNativeAdInfo?) {
                        exposed(key, "信息流曝光", "0")
                        listener?.onExposed()
                    }

                    override fun onAdClick(adInfo: ADSuyiNativeAdInfo?) {
                        clicked(key, "信息流点击", "0")
                        listener?.onClicked()
                    }

                    // The caller's onClosed runs first. Then an ExpressListener is told which item
                    // closed, and the item is released. Exceptions from those two steps are
                    // swallowed.
                    override fun onAdClose(adInfo: ADSuyiNativeAdInfo) {
                        closed(key)
                        listener?.onClosed()
                        try {
                            if (listener is ExpressListener) {
                                listener.onClosed(adInfo)
                            }
                            adInfo.release()
                        } catch (e: Exception) {
                        }
                    }

                    override fun onAdFailed(adSuyiError: ADSuyiError) {
                        listener?.onError(0, adSuyiError.getError())
                    }

                    override fun onRenderFailed(adInfo: ADSuyiNativeAdInfo?, error: ADSuyiError) {
                        listener?.onError(0, error.getError())
                    }
                })

                // The ad id is looked up by slot key, and count is passed as the number of ads
                // requested.
                adSuyiNativeAd.loadAd(defaultAds[key], count)
            }
            else -> {}
        }
        return true
    }

    /**
     * 这里配置的是自渲染的样式
     */
    private fun getAdmobileNativeStyle(): ADSuyiAdNativeStyle {
        val nativeStyle = ADSuyiAdNativeStyle(
                ADSuyiDisplayUtil.dp2px(10),
                ADSuyiDisplayUtil.dp2px(10),
                ADSuyiDisplayUtil.dp2px(10),
                ADSuyiDisplayUtil.dp2px(10))
        nativeStyle.setTitleSize(12)
        nativeStyle.setDescSize(18)
        return nativeStyle
    }

    @JvmStatic
    fun showExpress(activity: Activity, key: String, ad: Any, container: ViewGroup, listener: Listener? = object : Listener {}): Boolean {
        if (!open || !`init`) {
            listener?.onError(-1, "ad is not open or is not init")
            return false
        }
        if (!containsKey(key)) {
            listener?.onError(-1, "ad is not contains key:$key")
            return false
        }

        container.removeAllViews()

        when (defaultAd) {
            AdType.GDT, AdType.CSJ, AdType.BAIDU -> {
                val express2View: BaseNativeExpress2Template = object : BaseNativeExpress2Template() {
                    override fun getNativeExpress2View(adProviderType: String): BaseNativeExpress2View {
                        return if (adProviderType == AdType.CSJ.type)
                            NativeExpress2ViewCsj()
                        else if (adProviderType == AdType.GDT.type)
                            NativeExpress2ViewGdt()
                        else //仅支持CSJ和GDT模板
                            throw Exception("模板配置错误")
                    }
                }
                // Render failure passes the provider type string as the error message with code 0;
                // clicks and exposures use slot code "0".
                AdHelperNativeExpress2.show(activity, ad, container, express2View, object : NativeExpress2ViewListener {
                    override fun onAdRenderFailed(providerType: String) {
                        L.Forest.e("onAdRenderFailed, %s ", providerType)
                        listener?.onError(0, providerType)
                    }

                    override fun onAdExposed(providerType: String) {
                        L.Forest.e("onAdRender onAdExposed, %s ", providerType)
                        exposed(key, "信息流曝光", "0")
                        listener?.onExposed()
                    }

                    override fun onAdClicked(providerType: String) {
                        clicked(key, "信息流点击", "0")
                        listener?.onClicked()
                    }

                    override fun onAdClose(providerType: String) {
                        closed(key)
                        listener?.onClosed()
                    }
                })
            }
            AdType.MS -> {
                // Inflated with a null parent, so the root's XML layout params are not applied
                // until it is added to the container.
                val content = LayoutInflater.from(activity).inflate(R.layout.item_ad_unified_img_text, null)
                val smallImg = content.findViewById<ImageView>(R.id.small_img)
                val textTitle = content.findViewById<TextView>(R.id.text_title)
                val textDesc = content.findViewById<TextView>(R.id.text_desc)
                val textContent = content.findViewById<TextView>(R.id.text_content)

                val textActionText = content.findViewById<TextView>(R.id.text_action_text)
                val textAppName = content.findViewById<TextView>(R.id.text_app_name)
                val textPackageName = content.findViewById<TextView>(R.id.text_package_name)
                val textFrom = content.findViewById<TextView>(R.id.text_from)
                val textFromLogo = content.findViewById<TextView>(R.id.text_from_logo)
                val textIconTitle = content.findViewById<TextView>(R.id.text_icon_title)

                val nativeAdContainer = content.findViewById<ViewGroup>(R.id.native_ad_container)
                // Only the title and content text are filled from the ad data.
                val adData = ad as RecyclerAdData
                // Image choice takes the first entry of imgUrls if there is one, else iconUrl,
                // else an empty string. For example, no images and a non-empty icon URL loads the
                // icon; an empty result skips loading entirely.
                val iconUrl = if (!adData.imgUrls.isNullOrEmpty())
                    adData.imgUrls[0]
                else if (!adData.iconUrl.isNullOrEmpty())
                    adData.iconUrl
                else
                    ""
                Log.e("99999999", "iconUrl:$iconUrl")
                if (!iconUrl.isNullOrEmpty()) {
                    ImageLoader.load(iconUrl, smallImg, R.mipmap.news_loading)
                }


                textTitle.text = adData.title
                textContent.text = adData.content


                // nativeAdContainer is the only view passed to the SDK as a click view, and the
                // content is added to the container before binding.
                val clickViews = ArrayList<View>()
                clickViews.add(nativeAdContainer)
                container.addView(content)
                adData.bindAdToView(activity, nativeAdContainer, clickViews, object : RecylcerAdInteractionListener {
                    override fun onAdClicked() {
                        // Clicks here update stats with slot code "0"; this branch sends nothing
                        // to the caller's listener.
                        clicked(key, "信息流点击", "0")
                    }
                })
            }
            AdType.AD -> {
                val adSuyiNativeExpressAdInfo = ad as ADSuyiNativeExpressAdInfo
                // An already released item, for example one closed through getExpressList's
                // onAdClose, adds nothing to the container, and the method still returns true.
                if (ADSuyiAdUtil.adInfoIsRelease(adSuyiNativeExpressAdInfo).not()) {//设置广告事件监听
                    adSuyiNativeExpressAdInfo.setVideoListener(object : ADSuyiNativeVideoListener {
                        override fun onVideoStart(nativeExpressAdInfo: ADSuyiNativeAdInfo?) {

                        }

                        override fun onVideoComplete(nativeExpressAdInfo: ADSuyiNativeAdInfo?) {

                        }

                        override fun onVideoPause(nativeExpressAdInfo: ADSuyiNativeAdInfo?) {

                        }

                        override fun onVideoError(nativeExpressAdInfo: ADSuyiNativeAdInfo?, adSuyiError: ADSuyiError) {
                            listener?.onError(0, adSuyiError.getError())
                        }

                        override fun onVideoLoad(nativeExpressAdInfo: ADSuyiNativeAdInfo?) {
                            listener?.onLoaded()
                        }

                    })
                    // The express view is placed into the container before render is called on it.
                    ADSuyiViewUtil.addAdViewToAdContainer(container, adSuyiNativeExpressAdInfo.getNativeExpressAdView(container))
                    adSuyiNativeExpressAdInfo.render(container)
                }
            }
            else -> {}
        }
        return true
    }

    @JvmStatic
    fun destroyExpress2(activity: Activity) {
        try {
            if (adProvider == null) {
                L.Forest.i("adProvider is null")
                adProvider = AdProviderLoader.loadAdProvider(defaultAd.type)
            }
            if (adProvider == null) {
                return
            }
            express.remove(activity)?.forEach {
                adProvider?.destroyNativeExpressAd(it)
            }
        } catch (e: Exception) {
            L.Forest.e("destroyInter, %s", e.message)
        }
    }

    private fun getScreenWidth(activity: Activity?): Int {
        // Uses the application context's display metrics, so the width is in pixels. A null
        // activity throws NullPointerException at the !!.
        return activity?.applicationContext!!.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun showFullVideo(activity: Activity, key: String, listener: Listener? = object : Listener {}): Boolean {
        if (!open || !`init`) {
            listener?.onError(-1, "ad is not open or is not init")
            return false
        }
        if (!containsKey(key)) {
            listener?.onError(-1, "ad is not contains key:$key")
            return false
        }

        if (adProvider == null) {
            L.Forest.i("adProvider is null")
            adProvider = AdProviderLoader.loadAdProvider(defaultAd.type)
        }
        if (adProvider == null) {
            listener?.onError(-1, "defaultAd.type is not init")
            return false
        }
        if (isMax(key)) {
            listener?.onError(100, "max request ad")
            return false
        }

        adProvider?.requestFullVideoAd(activity, defaultAd.type, key, object : FullVideoListener {
            override fun onAdFailed(providerType: String, failedMsg: String?) {
                L.Forest.e("onAdFailed, %s %s", providerType, failedMsg)
                listener?.onError(0, "$failedMsg")
            }

            override fun onAdStartRequest(providerType: String) {
                L.Forest.i("onAdStartRequest, %s", providerType)
                listener?.onRequest()
            }

            override fun onAdLoaded(providerType: String) {
                L.Forest.i("onAdLoaded, %s", providerType)
                count(key)
                // Shown from inside onAdLoaded, before the caller's onLoaded runs.
                adProvider?.showFullVideoAd(activity)

                listener?.onLoaded()
            }

            override fun onAdClicked(providerType: String) {
                L.Forest.i("onAdClicked, %s", providerType)
                clicked(key, "全屏视频点击", "5")
                listener?.onClicked()
            }

            override fun onAdClose(providerType: String) {
                closed(key)
                listener?.onClosed()
            }

            override fun onAdShow(providerType: String) {
                exposed(key, "全屏视频曝光", "5")
                listener?.onExposed()
            }

            override fun onAdVideoCached(providerType: String) {
                listener?.onVideoCached()
            }
        })
        return true
    }

    private fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun getScreenHeight(activity: Activity?): Int {
        return activity?.applicationContext!!.resources.displayMetrics.heightPixels
    }

    private fun px2dp(pxValue: Int): Float {
        val scale = Resources.getSystem().displayMetrics.density
        return pxValue / scale + 0.5f
    }

    private fun px2dp(pxValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * This runs once, inside init. Hourly counter keys begin with "yyyy-MM-dd-HH", so every key
     * that does not begin with today's "yyyy-MM-dd" is an earlier day's counter and is removed.
     */
    private fun initSP() {
        sp = context?.getSharedPreferences("ad", Context.MODE_PRIVATE)
        if (sp != null) {
            // 清除之前各天的计数记录
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            prefix = "${dateFormat.format(System.currentTimeMillis())}"

            // Each stale key is removed with its own apply. Counters written at any hour of the
            // current day keep the day prefix and survive; for example, a counter from hour 09
            // today still starts with today's date.
            sp?.all?.forEach {
                val key = it.key
                if (!key.startsWith(prefix)) {
                    sp?.edit()?.remove(key)?.apply()
                }
            }
        }
    }

    private fun isMax(key: String): Boolean {
        // Reads the counter for this hour, type and key, defaulting to 1 when none is stored. It
        // reports true when the counter exceeds the per-id cap for this key's ad id, if one is
        // set, or the global max. Since count stores n + 1 after n loads, with max 100 requests
        // are refused after 100 successful loads in the same hour, until the hour changes.
        if (sp == null) {
            return false
        }
        if (defaultAd == null) {
            return false
        }
        val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH")
        val millis = System.currentTimeMillis()
        prefix = "${dateFormat.format(millis)}"
        // Counter keys join the hour prefix, the type string and the slot key with no separator
        // between them.
        count = sp!!.getInt("$prefix${defaultAd.type}$key", 1)

        // A per-id cap applies only when the key maps to an ad id that has an entry in maxMap. For
        // example, a cap of 3 for that id refuses requests after three loads that hour, even with
        // max at 100.
        if (maxMap.isNullOrEmpty().not() && defaultAds.isNullOrEmpty().not()
                && defaultAds.containsKey(key) && maxMap.containsKey(defaultAds[key])) {
            defaultAds[key]?.let {
                if (count > maxMap[it]!!) {
                    return true
                }
            }
        }
        if (count > max) {
            return true
        }
        return false
    }

    private fun count(key: String) {
        // Reads the same key that isMax checks and writes the value plus one with apply. The first
        // load in an hour therefore stores 2, and the next hour starts a fresh key.
        if (sp == null) {
            return
        }
        if (defaultAd == null) {
            return
        }
        val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH")
        val millis = System.currentTimeMillis()
        prefix = "${dateFormat.format(millis)}"
        val count = sp!!.getInt("$prefix${defaultAd.type}$key", 1)
        sp!!.edit().putInt("$prefix${defaultAd.type}$key", count+1).apply()
    }

    private fun adId(key: String): String? {
        // Returns the ad id for a slot key, or null when the key is not in the chosen advertiser's
        // map; stat and closed treat null or empty as nothing to record.
        if (defaultAds != null) {
            return defaultAds[key]
        }
        return null
    }

    /**
     * slot is the slot code string sent as "sp": "0" feed, "1" banner, "2" reward video, "3"
     * splash, "4" interstitial, "5" full-screen video.
     */
    fun clicked(key: String, name: String, slot: String) {
        if (stat) {
            // The event kind sent as "ec" is "clicked".
            stat(key, adId(key), name, "clicked", slot)
        }
    }

    /**
     * Same as clicked but sends "exposure" as the event kind; both do nothing while stat is false.
     */
    fun exposed(key: String, name: String, slot: String) {
        if (stat) {
            stat(key, adId(key), name, "exposure", slot)
        }
    }

    /**
     * Builds a map of ad_id, sdk_t (a fixed code per ad type), sp (slot) and ec (event kind), and
     * sends it with the ad id and display name. A non-empty result from StatApi.onEvent is passed
     * to StatApi.time under the slot key, the same key that closed later hands to update and
     * clean.
     */
    fun stat(key: String, aid: String?, name: String, ec: String, slot: String) {
        if (aid.isNullOrEmpty()) {
            return
        }
        val map = mutableMapOf<String, String>()
        map["ad_id"] = aid
        // A type with no case below sends the map without sdk_t.
        when (defaultAd) {
            AdType.GDT -> {
                map["sdk_t"] = "2"
            }
            AdType.CSJ -> {
                map["sdk_t"] = "1"
            }
            AdType.BAIDU -> {
                map["sdk_t"] = "4"
            }
            AdType.MS -> {
                map["sdk_t"] = "100"
            }
            AdType.AD -> {
                map["sdk_t"] = "101"
            }
            AdType.MI -> {
                map["sdk_t"] = "3"
            }
            else -> {}
        }
        map["sp"] = slot
        map["ec"] = ec
        val onEvent = StatApi.onEvent(aid, name, map)
        // An empty or null result stops here, so StatApi.time runs only for events that produced a
        // value.
        if (onEvent.isNullOrEmpty()) {
            return
        }
        StatApi.time(key, onEvent)
    }

    /**
     * Does nothing unless stats are on and the key has an ad id. Exceptions from StatApi are
     * swallowed, so an ad's close callback still reaches the caller.
     */
    fun closed(key: String) {
        try {
            if (!stat) {
                return
            }
            if (adId(key).isNullOrEmpty()) {
                return
            }
            StatApi.update(key)
            StatApi.clean(key)
        } catch (e: Exception) {
        }
    }

    private var mConfigCount = 0 //转屏计数
    private var mForegroundCount = 0 //前后台切换计数
    private var mIsBackground = false //是否退到后台

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        if (mConfigCount < 0) { //配置变更（如转屏）后重新创建的activity
            ++mConfigCount
        } else {
            ++mForegroundCount
        }
    }

    /**
     * Any resume clears the background flag. Banner and interstitial teardown therefore applies
     * only to activities destroyed while no activity is in the foreground.
     */
    override fun onActivityResumed(activity: Activity) {
        if (mIsBackground) { //回到前台
            mIsBackground = false
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    /**
     * Example: one visible activity gives mForegroundCount 1. Rotating stops it with
     * isChangingConfigurations true, so mConfigCount drops to -1, and the recreated activity's
     * start brings that back to 0 without touching mForegroundCount. Pressing Home then stops it
     * normally, the count drops to 0, and mIsBackground becomes true.
     */
    override fun onActivityStopped(activity: Activity) {
        if (activity.isChangingConfigurations) { //配置变更（如转屏）时activity会重新创建
            --mConfigCount
        } else {
            --mForegroundCount
            //没有可见的activity时视为进入后台
            if (mForegroundCount <= 0) {
                mIsBackground = true
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Every destroyed activity frees its stored feed ads. Banner and interstitial providers
        // are destroyed only in the background, so moving between screens in the foreground keeps
        // them.
        destroyExpress2(activity)

        if (mIsBackground) {
            destroyBanner()
            destroyInter()
        }
    }
}
