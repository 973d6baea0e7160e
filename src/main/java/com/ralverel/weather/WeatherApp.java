/*
 * Sets up the app process once in onCreate. It caches the channel, version and device ids, starts
 * Koin with three module lists, and registers and starts the router. It then configures the
 * in-house modules, the ad helper, statistics, sharing, the map helper and push. Order matters
 * where a later step reads an earlier result: the SDK base uses the cached channel, and statistics
 * fetch their preferences store from the started container. Screens read the cached values through
 * the getters or the static instance.
 */
package com.ralverel.weather;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gallevel.conference.ui_business.app.BaseApp;
import com.gallevel.conference.ui_business.navigate.Routes;
import com.ralverel.weather.data.sp.SPTools;
import com.ralverel.weather.network.interceptor.ChannelManager;
import com.ralverel.weather.share.AppShareImpl;
import com.ralverel.weather.stat.StatInterface;
import com.ralverel.weather.ui.AmapUtil;
import com.ralverel.weather.ui.ReadNewsTaskListener;
import com.solbevex.BaseApi;
import com.solbevex.BaseConfig;
import com.solbevex.DownloadApi;
import com.solbevex.ad.AdHelper;
import com.solbevex.ad.data.AdType;
import com.solbevex.ad.data.Advertiser;
import com.solbevex.auth.api.AuthApi;
import com.solbevex.news.api.NewsApi;
import com.solbevex.stat.api.StatApi;
import com.solbevex.task.api.TaskApi;
import com.ralverel.weather.data.ApiConstants;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;

import java.util.LinkedHashMap;

/**
 * The app: starts Koin, the router and the in-house modules and SDKs, and holds the app-wide
 * values the screens read (channel, version, device ids, push token).
 */
public class WeatherApp extends BaseApp {

    /** The in-house SDK's key for this app (the key BaseApi points at this app's service). */
    static final String APP_KEY = "1002";

    /** The ad places the screens show, besides the three with their own ids in AppConstants. */
    private static final String[] AD_KEYS = {"banner", "add-city", "mine", "news-detail", "money",
            "news-detail-banner", "task-banner", "home-inter", "reward", "task_check", "task-limit",
            "task-check", "full-video", "yj-detail", "main-news", "news-list-feed", "xb-list-feed"};

    /**
     * Set at the start of onCreate, so it is null before the application is created.
     */
    public static WeatherApp instance;

    private String channelName;
    private String versionName;
    private String deviceId;
    private String androidId;
    /**
     * Starts empty rather than null, so readers get a string before push registration succeeds. A
     * failed registration leaves it empty.
     */
    private String aliDeviceToken = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Each of these four values is read once here, and the getters below return the cached
        // value.
        channelName = ChannelManager.INSTANCE.getChannel();
        versionName = AppUtils.getAppVersionName();
        deviceId = DeviceUtils.getUniqueDeviceId();
        androidId = DeviceUtils.getAndroidID();

        KoinApplication koin = KoinApplication.init();
        KoinExtKt.androidContext(koin, this);
        koin.modules(KoinModulesKt.getNetworkModules(), KoinModulesKt.getRepositoryModules(),
                KoinModulesKt.getUiViewModules());
        // Must run before KoinJavaComponent.get further down, which looks SPTools up in this
        // global container.
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE, koin);

        Routes.register();
        ARouter.init(this);

        // Uses channelName, so the channel has to be read before this call.
        BaseApi.init(this, new BaseConfig(APP_KEY, channelName));
        DownloadApi.dir(DownloadApi.INSTANCE.path() + "/download/");
        AuthApi.init(this, "YOUR_UM_APP_KEY", "YOUR_UM_VERIFY_SECRET");
        AuthApi.privacy(ApiConstants.Companion.getPrivacyAgreement());
        AuthApi.user(ApiConstants.Companion.getUserAgreement());
        NewsApi.init(this);
        NewsApi.newsId("YOUR_BAIDU_NEWS_APPSID");
        NewsApi.max(100);
        TaskApi.init(this);
        TaskApi.url(ApiConstants.Companion.getNewDomain());
        TaskApi.add(ReadNewsTaskListener.INSTANCE);
        StatApi.init(this);
        AdHelper.init(this, new Advertiser("穿山甲", AppConstants.adAppId, AdType.CSJ, adIds()));
        StatInterface.INSTANCE.init(this, KoinJavaComponent.get(SPTools.class));
        new AppShareImpl().init(this);
        AmapUtil.INSTANCE.init(this);
        // The token is set only in the success callback, not by this call itself.
        initPush();
    }

    /** Registers for push; the device id the push service gives is the app's aliDeviceToken. */
    private void initPush() {
        PushServiceFactory.init(this);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                aliDeviceToken = pushService.getDeviceId();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Keeps insertion order: the three fixed places come first, then AD_KEYS in array order. Each
     * key is upper-cased and every non-word character is replaced by an underscore, so
     * "news-detail" becomes "YOUR_AD_NEWS_DETAIL_ID". Both "task_check" and "task-check" become
     * "YOUR_AD_TASK_CHECK_ID".
     */
    private static LinkedHashMap<String, String> adIds() {
        LinkedHashMap<String, String> ids = new LinkedHashMap<>();
        ids.put("splash", AppConstants.adSplashId);
        ids.put("home", AppConstants.adHomeId);
        ids.put("day-detail", AppConstants.adDayId);
        for (String key : AD_KEYS) {
            ids.put(key, "YOUR_AD_" + key.toUpperCase().replaceAll("\\W", "_") + "_ID");
        }
        return ids;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getVersionName() {
        return versionName;
    }

    /** Named apart from Context.getDeviceId(), which API 34 added. */
    public String getUniqueDeviceId() {
        return deviceId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAliDeviceToken() {
        return aliDeviceToken;
    }

    /**
     * The app code is the same key passed to BaseApi.init.
     */
    public String getAppCode() {
        return APP_KEY;
    }

    /** The home screen's background picture, chosen on the backgrounds screen. */
    public static void setBg(String bg) {
        // Saved in the default preferences file under "home-bg", so whatever reads the choice must
        // use the same key.
        SPUtils.getInstance().put("home-bg", bg);
    }
}
