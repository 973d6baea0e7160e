/*
 * Drives the home screen of a weather app. It finds a city from an AMap location result, the last
 * saved coordinates or a saved city, loads home weather data through MainViewModel, and renders
 * current conditions, today and tomorrow, 24-hour and 15-day charts, life indices and warnings.
 * Scrolling the AppBarLayout to full collapse turns the screen into a news view with channel tabs,
 * and switchState turns it back. A successful home load starts the 15-day request; its observed
 * result fills the almanac block, then the daily sentence loads and finally topBitmap is captured
 * for sharing. Floating shortcuts, ads, login-gated rewards and invite dialogs sit on top, and
 * goto carries the post-login destination into onAuth.
 */
package com.ralverel.weather.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.VibrateUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.king.zxing.util.CodeUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.gallevel.conference.ui_business.event.MsgEvent
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.navigate.PageRoute
import com.gallevel.conference.ui_business.ui.mvvm.BaseFragment
import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.gallevel.conference.ui_common.utils.BlurBitmapUtil
import com.gallevel.conference.ui_common.utils.DisplayUtil
import com.gallevel.conference.ui_common.utils.NetworkUtil
import com.gallevel.conference.ui_common.utils.ToastUtil
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.EventFlag
import com.ralverel.weather.LifeIndexAdapter
import com.ralverel.weather.R
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.AdCallbackResult
import com.ralverel.weather.bean.AdShowBean
import com.ralverel.weather.bean.AwardList
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.DailySentence
import com.ralverel.weather.bean.HomeBean
import com.ralverel.weather.bean.Invite
import com.ralverel.weather.bean.Life
import com.ralverel.weather.bean.ModuleConfig
import com.ralverel.weather.bean.PictureGroup
import com.ralverel.weather.bean.Warn
import com.ralverel.weather.bean.Weather15
import com.ralverel.weather.bean.Weather2
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.databinding.FragmentMainBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.share.SharePopDialog
import com.ralverel.weather.stat.StatInterface
import com.ralverel.weather.ui.dialog.MMoreDialog
import com.ralverel.weather.ui.news.NewsContentFragmentAdapter
import com.ralverel.weather.ui.news.channel.ChannelBean
import com.ralverel.weather.ui.widget.ChannelView
import com.ralverel.weather.ui.yj.BroadCastAdapter
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.ad.data.AdType
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.AuthListener
import com.solbevex.base.Base
import com.solbevex.model.User
import com.solbevex.news.adapter.NewsFragmentAdapter
import com.solbevex.news.api.NewsApi
import com.solbevex.news.api.NewsListener
import com.solbevex.news.model.Channel
import com.solbevex.news.util.RewardBaidu
import com.solbevex.task.api.TaskApi
import com.squareup.picasso.Picasso
import com.youth.banner.Banner

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import me.zhouzhuo.ColorConverter
import me.zhouzhuo.WeatherConverter
import me.zhouzhuo.weatherview24.WeatherModel24
import me.zhouzhuo.weatherview24.ZzWeatherView24
import me.zhouzhuo.zzweatherview.WeatherItemView
import me.zhouzhuo.zzweatherview.WeatherModel
import me.zhouzhuo.zzweatherview.ZzWeatherView

import org.json.JSONException
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as listener for auth, location, reward, network-status and news callbacks. The auth,
 * network and news registrations made in onStart are undone in onStop, with the auth one kept
 * while a login destination is pending.
 */
class MainFragment : BaseFragment<FragmentMainBinding, MainViewModel>(), View.OnClickListener,
    AuthListener, AMapLocationListener, RewardBaidu.RewardTaskListener,
    NetworkUtils.OnNetworkStatusChangedListener, NewsListener {

    override fun layoutId(): Int {
        return R.layout.fragment_main
    }

    private var tagName: String = "MainFragment"

    override val uiViewModel: MainViewModel by viewModel()

    override fun showToolbar(): Boolean {
        return false
    }

    /**
     * True while the screen is in news mode, with the app bar hidden and the tab strip moved into
     * flRoot. Within this class only switchState flips it, and the offset listener, onClick and
     * createReadNews branch on it.
     */
    var isClose: Boolean = false
    /**
     * Set when switchState leaves news mode, so the offset listener does not collapse straight
     * back into news mode while the bar expands from its fully collapsed offset. The listener
     * clears it once the offset drops below 20.
     */
    private var isPressBack: Boolean = false

    //登录成功后的去向：1福利页 2游戏页 3个人中心
    var goto = -1

    fun setUserInfo(user: com.ralverel.weather.bean.User) {

    }

    private var locationManager: LocationManager? = null

    /**
     * Capture of flContainer made by takeTopScreenshot and replaced on every capture. Whether it
     * is non-null decides if the share button shares or falls back to the game entry.
     */
    private var topBitmap: Bitmap? = null //上半部分截图
    private var bitmap: Bitmap? = null
    /**
     * Built once in initQr, drawn into the share footer, and recycled and cleared in onDestroy.
     */
    private var qrCode: Bitmap? = null

    private var viewToday: View? = null
    private var viewTomorrow: View? = null

    /**
     * Becomes true after the first successful home response. onConnected only re-runs the startup
     * loading while it is still false.
     */
    var loadData: Boolean = false

    private var coordinator: CoordinatorLayout? = null
    private var weather15d: ZzWeatherView? = null
    private var ivAddCity: ImageView? = null
    private var ivMore: ImageView? = null
    private var ivShare: ImageView? = null
    private var ivQr: ImageView? = null
    private var ivAir: ImageView? = null
    private var ivBlur: ImageView? = null
    private var ivTop: ImageView? = null
    private var ivLocate: ImageView? = null
    private var rvLifeIndex: RecyclerView? = null
    private var tvUpdateTime: TextView? = null
    private var mAppBarLayout: AppBarLayout? = null
    private var weather24h: ZzWeatherView24? = null
    private var clTop: ConstraintLayout? = null
    private var viewStatusBar: View? = null
    private var viewTitleBg: View? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var tabLl: View? = null
    private var chanelArraw: ImageView? = null
    private var llContent:View? = null
    private var flRoot: FrameLayout? = null
    private var midAdContainer: FrameLayout? = null

    private var channelView: ChannelView? = null
    private var NCFAdapter: NewsContentFragmentAdapter? = null
    private var header: ClassicsHeader? = null
    /**
     * Last value computed by changeTransparency, always kept within 10..1500.
     */
    var clampedOffset = 10
    private var tvCurCity: TextView? = null
    private var ivScreenShot: ImageView? = null
    var mIntent: Intent? = null
    private var changedListener:AppBarLayout.OnOffsetChangedListener? = null
    /**
     * Result of the news module in the remote module config. While it stays false, every home load
     * queries the config again through queryNewsChannel.
     */
    var displayNews = false
    /**
     * Channel list handed to NewsFragmentAdapter and used for tab labels; initChannel fills it
     * with defaults when it is empty.
     */
    var channels: MutableList<Channel> = ArrayList()
    var adapter: NewsFragmentAdapter? = null
    /**
     * City label shown in tvCurCity and passed to the news adapter and to the day-info page.
     */
    private var curCity: String? = ""

    /**
     * Message 99999 is the delayed trigger posted by handleIntent, and the callback then processes
     * whatever mIntent holds at that moment. Returning false lets the message also reach
     * Handler.handleMessage.
     */
    val mHandler = Handler(Handler.Callback {
        if (it.what == 99999) {
            mIntent?.let { intent ->
                handleIntentNow(intent)
            }
        }
        false
    })

    companion object {
        // names and editNames live in the companion, so every instance shares them and they
        // outlive the fragment; initChannel rebuilds names from channels each time it creates the
        // adapter.
        const val TAG = "NewsFragmentbk3"
        var names: MutableList<ChannelBean.Channel> = ArrayList()
        var editNames: MutableList<ChannelBean.Channel> = ArrayList()
    }

    /**
     * Hands GestureTouchUtils fixed 600 values plus distance + 600 as the one varying value,
     * together with 300 and the HIGH constant. The only caller, handleIntentNow, passes -5000,
     * which makes that value -4400.
     */
    fun setMoveToBottom(distance: Int, activity: Activity) {
        GestureTouchUtils.simulateScroll(
            activity,
            600f,
            600f,
            600f,
            distance + 600f,
            300,
            GestureTouchUtils.HIGH
        )
        LogUtil.d(tagName,"type: setMoveToBottom: ")
    }

    /**
     * Set by handleIntentNow to read_news for a read-news intent and to an empty string for any
     * other intent. createReadNews forwards it to RewardBaidu.createReward.
     */
    private var taskType: String? = null
    var loginToOneKeyLogin: String? = null //直接一键登录

    /**
     * The order of setup matters. findViews must run before the helpers that dereference the found
     * views with !!. observe15DaysInfo registers its observer before
     * checkPermissionAndRequestWeather starts the home load, and that home load later requests the
     * 15-day data. The red-packet dialog only appears while the stored flag says it has not been
     * collected.
     */
    override fun initData() {
        initDeviceId()
        ImmersionBar.with(this).statusBarColor(R.color.main_bg_color).init()
        setStatusVisible(View.GONE)
        findViews(binding.flContainer)
        setStatusBarHeight()
        transparentTitleBg()
        blurBackgroundImg()
        setListener()
        setRefreshListener()
        changeFirstScreenViewHeight(binding.flContainer)
        initQr()
        observe15DaysInfo()
        uiViewModel.putFirstEntryFlag()
        queryAdShowState()
        checkPermissionAndRequestWeather()

        // The launching intent goes through handleIntent, so its actions run after a 100 ms delay
        // rather than in the middle of this setup.
        activity?.intent?.let { handleIntent(it) }

        createFuli()
        if(!uiViewModel.spTools.isGetRedPackage()){
            redPackage()
        }

        downloadForGame()

        // Without a network the time label shows the no-network hint at once instead of waiting
        // for a request to fail.
        if (!NetworkUtil.isNetAvailable()) {
            netStatusTips()
        }
    }

    /**
     * AuthApi is registered before super.onStart. When logged in, the avatar is reloaded and the
     * invite queries run each time the fragment starts, so their dialogs can appear on every
     * start.
     */
    override fun onStart() {
        AuthApi.add(this)
        super.onStart()
        if (isLogin()) {
            initUser()
            inviteCount()
        }
        NetworkUtils.registerNetworkStatusChangedListener(this)
        NewsApi.add(this)
    }

    /**
     * AuthApi stays registered while goto holds a pending destination, so onAuth can still route
     * after the login screen returns. The network and news listeners always detach.
     */
    override fun onStop() {
        if (goto < 0) {
            AuthApi.remove( this)
        }
        super.onStop()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        NewsApi.remove(this)
    }

    /**
     * Recreates the read-news reward widget when the fragment returns in news mode; createReadNews
     * itself skips when not in news mode or when the widget is already showing.
     */
    override fun onResume() {
        super.onResume()
        createReadNews()
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Seeds the stored device id from the app's androidId only when none is stored yet and
     * androidId is non-empty, so an existing id is never overwritten.
     */
    fun initDeviceId() {
        val deviceId = uiViewModel.spTools.getDeviceId()
        if (deviceId.isNullOrEmpty()) {
            if (!WeatherApp.instance?.androidId.isNullOrEmpty()) {
                uiViewModel.spTools.putDeviceId(WeatherApp.instance?.androidId.toString())
            }
        }
    }

    /**
     * The avatar in the stored user info wins, and the saved user's avatar is loaded only when no
     * user info exists. In either case the saved user gets the app code before it is passed to
     * setUserInfo.
     */
    fun initUser() {
        var user = uiViewModel.spTools.getUserInfo()
        if (user != null) {
            if (!user.avatar.isNullOrEmpty()) {
                Glide.with(requireContext())
                    .load(user.avatar)
                    .into(ivMore!!)
            }
        }
        val savedUser = uiViewModel.spTools.getUser()
        if (savedUser != null) {
            if (user == null) {
                if (!savedUser.avatar.isNullOrEmpty()) {
                    Glide.with(requireContext())
                        .load(savedUser.avatar)
                        .into(ivMore!!)
                }
            }
            savedUser.appCode = WeatherApp.instance!!.appCode
            setUserInfo(savedUser)
        }
    }

    /**
     * Stores the intent and posts message 99999 with a 100 ms delay. Two calls within that window
     * post two messages, and both process the later intent, because the handler reads mIntent only
     * when a message arrives.
     */
    fun handleIntent(intent: Intent) {
        AuthApi.add(this)
        mIntent = intent
        mHandler.sendEmptyMessageDelayed(99999, 100)
    }
    /**
     * Dispatches on the type extra. The read-news check accepts the exact uppercase text or its
     * lowercase form, and any other or missing type clears taskType. The simulated scroll runs
     * only for read-news while the weather view is showing.
     */
    fun handleIntentNow(intent: Intent) {
        var type = intent.getStringExtra("type")
        LogUtil.i(tagName, "type:$type")
        //任务中心 读资讯
        if (!type.isNullOrEmpty()) {
            if ("READ_NEWS" == type || "READ_NEWS".lowercase() == type) {
                taskType = "read_news"
                if (!isClose) {
                    activity?.let { setMoveToBottom(-5000, it) }
                }
            } else {
                taskType = ""
            }
        } else {
            taskType = ""
        }

        //退出登录
        if ("logout" == type) {
            AuthApi.logout()
            uiViewModel.spTools.cleanUser()
            Base.removeUser()
            ivMore?.setImageResource(R.drawable.main_default)
        }

        // login goes through goToFuli, which opens the welfare page directly when already logged
        // in or starts login with goto set to 1.
        if ("login" == type) {
            goToFuli()
        }
        if ("oneKeyLogin" == type) {
            loginToOneKeyLogin = type
            AuthApi.login()
        }
        // reLogin clears local user data and logs out before it starts a fresh login.
        if ("reLogin" == type) {
            uiViewModel.spTools.cleanUser()
            AuthApi.logout()
            ivMore?.setImageResource(R.drawable.main_default)
            AuthApi.login()
        }
        if ("bg" == type) {
            loadBackground()
        }
        // push opens the warning page only when a wId extra exists and is non-empty.
        if ("push" == type) {
            if (intent.hasExtra("wId")) {
                var wId = intent.getStringExtra("wId")
                if (!wId.isNullOrEmpty()) {
                    ARouter.getInstance().build("/app/yj").withString("wId", wId).navigation()
                }
            }
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        handleLocation(location)
    }
    /**
     * A location result counts as valid only when errorCode is 0. The address falls back from
     * aoiName to street to description only on null, so an empty aoiName is kept as is.
     * Coordinates and address are stored before the request, so a later failed location can reuse
     * them.
     */
    private fun handleLocation(location: AMapLocation?) {
        if (location != null && location.errorCode == 0) {
            val address = location.aoiName ?: location.street ?: location.description
            uiViewModel.spTools.putLongitude(location.longitude)
            uiViewModel.spTools.putLatitude(location.latitude)
            uiViewModel.spTools.putFormattedAddress(address)
            attachLocation(location.longitude, location.latitude, address)
        } else {
            LogUtil.e(
                tagName, "location Error, ErrCode:"
                        + location?.errorCode + ", errInfo:"
                        + location?.errorInfo
            )
            // getSavedLongitudeValue returns -1.0 when nothing was saved. On a first launch with a
            // failed location there are no stored coordinates, so the user lands on the add-city
            // page.
            val longitude = uiViewModel.spTools.getSavedLongitudeValue()
            val latitude = uiViewModel.spTools.getSavedLatitudeValue()
            val address = uiViewModel.spTools.getFormattedAddress()
            if (longitude != -1.0) {
                attachLocation(longitude, latitude, address)
            } else {
                Navigator.to("/weather/add")
            }
        }
    }
    /**
     * A null city only stops the refresh spinner. queryNewsChannel runs right after the request
     * starts, not after it completes, so the news config is checked at the same time as the
     * weather.
     */
    private fun requestData(city: CityInfo?) {
        if(city==null){
            binding.refresh.isRefreshing = false
            return
        }
        uiViewModel.getHomeData(city).observe(this, object : UIObserver<HomeBean?>() {
            override fun success(result: HomeBean?) {
                binding.refresh.isRefreshing = false
                // Every branch stops the spinner. Only a non-null body sets loadData, starts the
                // 15-day request and renders.
                if (result == null) {
                    binding.refresh.isRefreshing = false
                    showToast("无数据")
                } else {
                    loadData = true
                    binding.refresh.isRefreshing = false
                    request15DaysInfo()
                    renderUI(result)
                }
            }

            override fun error(error: NetError) {
                binding.refresh.isRefreshing = false
                LogUtil.e(error.code.toString() + error.msg)
            }
        })
        queryNewsChannel()

    }

    /**
     * On success the returned city gets the current weather, weather type and temperature, takes
     * its province as its name when its city name is empty, and is stored both as the
     * auto-location city and as the latest added city before rendering.
     */
    private fun requestDataByLocation(longitude: String, latitude: String, address: String?) {
        uiViewModel.getHomeDataByLocation(longitude, latitude, address ?: "")
            .observe(this, object : UIObserver<HomeBean?>() {
                override fun success(result: HomeBean?) {
                    binding.refresh.isRefreshing = false
                    if (result == null) {
                        showToast("无数据")
                    } else {
                        loadData = true
                        val city = result.city
                        city.weather = result.weather
                        city.weatherType = result.weatherType
                        city.temp = result.temp
                        if (city.city.isNullOrEmpty()) {
                            city.city = city.provinces
                        }
                        CurrentUser.logCity(city)
                        uiViewModel.putAutoLocationCity(city)
                        uiViewModel.putLatestAddedCity(city)
                        request15DaysInfo()
                        renderUI(result)
                    }
                }

                override fun error(error: NetError) {
                    binding.refresh.isRefreshing = false
                    LogUtil.e(error.code.toString() + error.msg)
                }
            })
        queryNewsChannel()

    }

    /**
     * Once the module config has turned news on, later loads skip the config query; while news is
     * off, the config is fetched again on every load.
     */
    private fun queryNewsChannel() {

        if (!displayNews) {
            getModulesConfig()
        }
    }

    /**
     * Reports an ad click to the server and only logs the outcome; nothing on screen changes.
     */
    private fun adClickedByUser(adId: String) {
        uiViewModel.adClicked(adId).observe(this, object : UIObserver<AdCallbackResult?>() {
            override fun success(result: AdCallbackResult?) {
                LogUtil.i(tagName, "广告点击接口，调用成功$adId")
            }

            override fun error(error: NetError) {
                LogUtil.e(tagName, "广告点击接口，调用失败" + error.msg)
            }
        })
    }

    /**
     * A null or empty list turns the message-list ad off. An error only logs and leaves every
     * stored flag as it was.
     */
    private fun queryAdShowState() {
        uiViewModel.queryIfShowAd()
            .observe(this, object : UIObserver<List<AdShowBean>?>() {
                override fun success(result: List<AdShowBean>?) {
                    if (result != null && result.isNotEmpty()) {
                        saveAdShowState(result)
                    }else{
                        saveNewsAdState(false)
                    }
                }

                override fun error(error: NetError) {
                    LogUtil.e(tagName, "广告状态查询，调用失败" + error.msg)
                }
            })
    }

    private fun saveNewsAdState(show:Boolean) {
        uiViewModel.putShowMessageListAd(show)
    }

    /**
     * isShow == 1 turns a slot on and any other value turns it off; unknown adLocation values are
     * ignored. Location 1 stores no flag and only loads the express ad at once when it is on.
     */
    private fun saveAdShowState(result: List<AdShowBean>?) {
        if (result == null) {
            LogUtil.e("广告显示列表为空!!!!")
            return
        }
        for (bean in result) {
            when (bean.adLocation) {
                "0" -> { //0 Splash  1 homeBanner  2 MessageListAd  3 DayAd
                    uiViewModel.putShowSplashAdValue(bean.isShow == 1)
                }
                "1" -> {
                    if (bean.isShow == 1)
                        loadAd()
                }
                "2" -> {
                    saveNewsAdState(bean.isShow == 1)
                }
                "3" -> {
                    uiViewModel.putShowDayAd(bean.isShow == 1)
                }
            }
        }
    }

    private fun loadAd() {
        loadExpressAd()
    }


    /**
     * Prefers CurrentUser.currentCityInfo, falls back to the latest saved city when that has a
     * city name, and otherwise does nothing. The result is not returned here: it arrives through
     * dayInfoBean, which observe15DaysInfo watches.
     */
    private fun request15DaysInfo() {
        val city = CurrentUser.currentCityInfo
        if (city != null) {
            uiViewModel.getDayWeatherData(city)
        } else {
            val savedCity = uiViewModel.getLatestSavedCity()
            if (savedCity?.city != null) {
                uiViewModel.getDayWeatherData(savedCity)
            }
        }
    }

    /**
     * Only the first day feeds the almanac block. dailySentence runs on success and on error
     * alike, so the share screenshot is still taken when the day data fails.
     */
    private fun observe15DaysInfo() {
        uiViewModel.dayInfoBean
            .observe(this, object : UIObserver<List<DayInfoBean?>?>() {
                override fun success(result: List<DayInfoBean?>?) {
                    if (result != null && result.size > 0) {
                        // Requires the first element to be non-null, because the !! throws on a
                        // list that starts with null.
                        initDayInfo(result[0]!!)
                    }
                    dailySentence()
                }

                override fun error(error: NetError) {
                    LogUtil.e(tagName, "observe15DaysInfo:" + error.msg)
                    dailySentence()
                }
            })
    }

    /**
     * homeBean is assigned first because netStatusTips, called a few lines later, formats its
     * update time. The today and tomorrow views are filled only when weather2 has exactly two
     * entries; with any other count they keep their previous content.
     */
    private fun renderUI(data: HomeBean) {
        homeBean=data
        if (!data.sunupTime.isNullOrEmpty() && !data.sunsetTime.isNullOrEmpty()) {
            uiViewModel.spTools.updateSunup(data.sunupTime)
            uiViewModel.spTools.updateSunset(data.sunsetTime)
        }
        netStatusTips()
        val tvWeather = requireView().findViewById<TextView>(R.id.tvWeather)
        tvWeather.text = data.weather
        val tvTop = requireView().findViewById<TextView>(R.id.tvTop)
        tvTop.text = data.temp + "°"
        curCity = ""
        if (data.city?.isLocal()==true) {
            ivLocate?.visibility = View.VISIBLE
        } else {
            ivLocate?.visibility = View.GONE
        }
        curCity = data.city?.getDisplayAddress()
        tvCurCity?.text = curCity
        tvCurCity?.requestFocus()
        uiViewModel.putLastestWeatherInfo(data.weatherType)
        uiViewModel.putTemp(data.temp + "°")
        val tvTemperature = requireView().findViewById<TextView>(R.id.tvTemperature)
        tvTemperature.text = data.temp + "°"
        val weathers: List<Weather2> = data.weather2
        if (weathers.size == 2) {
            val converter = WeatherConverter()
            //今天
            val today: Weather2 = weathers[0]
            val tvWindAndHumidity =
                requireView().findViewById<TextView>(R.id.tvWindAndHumidity)
            // Wind direction and wind strength are joined with no separator, followed by the
            // humidity from sd.
            tvWindAndHumidity.text = today.wd + today.ws + "   湿度" + data.sd
            val tvTodayBottom = requireView().findViewById<TextView>(R.id.tvTodayBottom)
            tvTodayBottom.text = "今天\n${today.maxTemp}°/${today.minTemp}°"
            val tvTodayWeather =
                requireView().findViewById<TextView>(R.id.tvTodayWeather)
            tvTodayWeather.text = weather(today)
            val tvTodayLevel = requireView().findViewById<TextView>(R.id.tvTodayLevel)
            tvTodayLevel.text = today.aqiWord
            tvTodayLevel.background = resources
                .getDrawable(ColorConverter.getColorByAqi(today.aqiWord).shape)
            // One day-or-night value is computed here and picks the icon set for today, tomorrow
            // and ivTop.
            val dayOrNight = uiViewModel.spTools.dayOrNight("")
            val ivTodayBottom =
                requireView().findViewById<ImageView>(R.id.ivTodayBottom)
            ivTodayBottom.setImageResource(
                converter.convert(dayOrNight, today.sunriseType)
            )
            val tvAqi =
                requireView().findViewById<TextView>(R.id.tvAqi)
            tvAqi.text = today.aqiWord + "\n" + data.aqiPm25
            if (ivAir != null) {
                ivAir!!.setImageResource(ColorConverter.getColorByAqi(today.aqiWord).img)
            }
            if (ivTop != null) {
                ivTop!!.setImageResource(converter.convert(dayOrNight, today.sunriseType))
            }
            //明天
            val tomorrow: Weather2 = weathers[1]
            val tvTomorrowBottom =
                requireView().findViewById<TextView>(R.id.tvTomorrowBottom)
            tvTomorrowBottom.text = "明天\n${tomorrow.maxTemp}°/${tomorrow.minTemp}°"
            val tvTomorrowWeather =
                requireView().findViewById<TextView>(R.id.tvTomorrowWeather)
            tvTomorrowWeather.text = weather(tomorrow)
            val tvTomorrowLevel =
                requireView().findViewById<TextView>(R.id.tvTomorrowLevel)
            tvTomorrowLevel.text = tomorrow.aqiWord
            tvTomorrowLevel.background = resources
                .getDrawable(ColorConverter.getColorByAqi(tomorrow.aqiWord).shape)
            tvTodayLevel.background = resources
                .getDrawable(ColorConverter.getColorByAqi(today.aqiWord).shape)
            val ivTomorrowBottom =
                requireView().findViewById<ImageView>(R.id.ivTomorrowBottom)
            ivTomorrowBottom.setImageResource(
                converter.convert(dayOrNight, tomorrow.sunriseType)
            )
        }
        updateLifeIndex(data.lifeList)
        val todaySunrise = requireView().findViewById<TextView>(R.id.tvSunRise)
        todaySunrise.text = data.sunupTime
        val todaySunset = requireView().findViewById<TextView>(R.id.tvSunset)
        todaySunset.text = data.sunsetTime

        // Each chart is rebuilt only when its list is non-empty, so an empty list leaves the
        // previous chart on screen.
        if (data.weathHour24.size > 0) {
            setup24hForecast(data)
        }
        if (data.weather15.size > 0) {
            setup15DaysForecast(data.weather15)
        }
        // warns is checked for null before its size; with no warnings the banner is hidden rather
        // than emptied.
        if (data.warns != null && data.warns.size > 0) {
            initYj(data.warns)
        }else{
            val viewYj2 = requireView().findViewById<Banner<*, *>>(R.id.banner2)
            viewYj2.visibility = View.GONE
        }
        // Every render also asks for the background picture group again, which can replace the
        // blurred background.
        loadBackground()
    }

    /**
     * The pattern yyyy.MM-dd puts year and month before the hyphen and the day after it, so split
     * index 0 feeds the date field and index 1 the day field. The yi and ji lists arrive
     * hyphen-separated and are shown one item per line.
     */
    private fun initDayInfo(data: DayInfoBean) {
        val sdf = SimpleDateFormat("yyyy.MM-dd")

        binding.mainBody.findViewById<TextView>(R.id.main_hl_date).text =
            sdf.format(Date()).split("-")[0]
        binding.mainBody.findViewById<TextView>(R.id.main_hl_day).text =
            sdf.format(Date()).split("-")[1]
        binding.mainBody.findViewById<TextView>(R.id.main_hl_week).text = data.wk
        binding.mainBody.findViewById<TextView>(R.id.main_hl_lunar).text =
            "${data.nlyf}${data.nl}"

        binding.mainBody.findViewById<TextView>(R.id.main_hl_yi_desc).text =
            data.als.replace("-", "\n")
        binding.mainBody.findViewById<TextView>(R.id.main_hl_ji_desc).text =
            data.alins.replace("-", "\n")

        // 5秒内连点三次祝福语，播放隐藏的激励视频广告
        var click = 0
        var time = 0L
        // click and time are locals captured by this listener, so each call to initDayInfo starts
        // a fresh counter. Taps at 0 s, 1 s and 2 s play the ad. Taps at 0 s, 3 s and 6 s reach
        // three at 6000 ms, skip the ad and reset the count.
        binding.mainBody.findViewById<TextView>(R.id.main_hl_wishes_tv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (click == 0) {
                        time = System.currentTimeMillis()
                        click++
                    } else {
                        click++
                        LogUtil.i(tagName, "发现隐藏广告：$click ${System.currentTimeMillis() - time}")
                        if (click >= 3 && System.currentTimeMillis() - time < 5000) {
                            loadFullVideoAd()
                            click = 0
                        }
                        if (click >= 3) {
                            click = 0
                        }
                    }
                }

            })
    }

    /**
     * Uses observeForever, so this observer is not tied to the fragment lifecycle. Empty content
     * keeps the layout's existing text, and either outcome ends with takeTopScreenshot once the
     * almanac and sentence are in place.
     */
    private fun dailySentence() {
        uiViewModel.dailySentence()
            .observeForever(object : UIObserver<DailySentence?>() {
                override fun success(result: DailySentence?) {
                    if (!result?.content.isNullOrEmpty()) {
                        binding.mainBody.findViewById<TextView>(R.id.main_hl_wishes_tv).text =
                            result?.content
                    }

                    takeTopScreenshot()
                }

                override fun error(error: NetError) {
                    LogUtil.e(tagName, "dailySentence" + error.msg)
                    takeTopScreenshot()
                }
            })
    }

    private var homeBean: HomeBean? = null
    /**
     * Shows one of three states. With no network it shows the network hint in the warning color.
     * With a network but no location permission it shows the permission hint. Otherwise, once
     * homeBean exists, it shows the update time as HH:mm followed by the update word in white.
     */
    private fun netStatusTips() {
        if (NetworkUtil.isNetAvailable()) {
            if (!hasLocationPermission()) {
                tvUpdateTime?.let {
                    it.text = "无法定位，请开启定位权限"
                }
                tvUpdateTime?.setTextColor(resources.getColor(R.color.no_network_tips))
            } else {
                if (homeBean != null) {
                    tvUpdateTime?.let {
                        it.text =
                            "" + SimpleDateFormat("HH:mm").format(homeBean?.updateTime) + " 更新"
                    }
                    tvUpdateTime?.setTextColor(resources.getColor(R.color.white))
                }
            }
        } else {
            tvUpdateTime?.let {
                it.text = "网络连接不可用，请检查网络设置"
            }
            tvUpdateTime?.setTextColor(resources.getColor(R.color.no_network_tips))
        }
    }

    /**
     * Equal day and night descriptions collapse to one; otherwise they are joined with 转. For
     * example, 晴 and 多云 give 晴转多云.
     */
    private fun weather(w: Weather2): String? {
        return if (w.sunrise == w.sunset) {
            w.sunrise.toString()
        } else "${w.sunrise}转${w.sunset}"
    }

    /**
     * Only the exact words 良, 轻度 and 重度 match, and they map to ic_air2, ic_air3 and ic_air4. Every
     * other word, including longer phrases that contain them, gets ic_air1.
     */
    private fun setAirStatusImg(aqiWord: String) {
        if (ivAir == null) return
        val resId: Int = when (aqiWord) {
            "良" ->
                R.drawable.ic_air2
            "轻度" ->
                R.drawable.ic_air3
            "重度" ->
                R.drawable.ic_air4
            else ->
                R.drawable.ic_air1
        }
        ivAir!!.setImageResource(resId)
    }

    /**
     * Turns the coordinates into strings for the location-based home request.
     */
    private fun attachLocation(longitude: Double, latitude: Double, address: String?) {
        requestDataByLocation(longitude.toString(), latitude.toString(), address)
    }

    /**
     * netAvailable checks the network again and updates the label, using the current time when no
     * home data has arrived yet. addCityByName records the city, reloads it through refreshCity,
     * and labels it by city name, or by district when the name is empty.
     */
    override fun onMessageEvent(event: MsgEvent) {
        when(event.flag){
            EventFlag.netAvailable -> {
                if (NetworkUtil.isNetAvailable()) {
                    tvUpdateTime?.let {
                        it.text =
                            "" + SimpleDateFormat("HH:mm").format(
                                homeBean?.updateTime ?: System.currentTimeMillis()
                            ) + " 更新"
                    }
                    tvUpdateTime?.setTextColor(resources.getColor(R.color.white))
                } else {
                    tvUpdateTime?.let {
                        it.text = "网络连接不可用，请检查网络设置"
                    }
                    tvUpdateTime?.setTextColor(resources.getColor(R.color.no_network_tips))
                }

            }
            EventFlag.addCityByName -> {
                event.msgData?.let {
                    if(it is CityInfo){
                        CurrentUser.logCity(it)
                        refreshCity(it)
                        curCity = if (it.city.isNullOrEmpty()) {
                            it.district
                        } else {
                            it.city
                        }
                        tvCurCity?.let { textView: TextView ->
                            textView.text = curCity
                        }
                    }

                }
            }
        }
    }

    /**
     * Creates a new five-column grid manager and a new adapter on every render instead of updating
     * the existing ones.
     */
    private fun updateLifeIndex(lifeList: List<Life>) {
        rvLifeIndex!!.layoutManager = GridLayoutManager(context, 5)
        val lifeIndexAdapter = LifeIndexAdapter()
        rvLifeIndex!!.adapter = lifeIndexAdapter
        lifeIndexAdapter.setData(lifeList as ArrayList<Life>)
    }

    /**
     * Full collapse is detected when the absolute offset equals llContent's height, and it
     * switches into news mode unless the screen is already there or switchState is returning from
     * it. With 1200 px of content, an offset of -1200 switches to news and an offset of -15 clears
     * isPressBack.
     */
    private fun setListener() {
        changedListener = object : AppBarLayout.OnOffsetChangedListener {
            // verticalOffset is the AppBarLayout offset, 0 when fully expanded and negative as it
            // collapses. Its absolute value is compared against the content height below.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val appbarlayoutHeight: Int = Math.abs(verticalOffset)
                val contentHeight = llContent!!.height
                if (appbarlayoutHeight < 20) {
                    isPressBack = false
                }
                if (contentHeight - appbarlayoutHeight == 0 && appbarlayoutHeight != 0) {
                    if (!isClose && !isPressBack) {
                        switchState()
                    }
                }
                changeTransparency(appbarlayoutHeight)
                // AppBarLayout 完全展开时才允许下拉刷新
                binding.refresh.isEnabled = appbarlayoutHeight <= 10
            }
        }
        mAppBarLayout?.addOnOffsetChangedListener(changedListener)
        chanelArraw?.setOnClickListener(this)
    }

    /**
     * With no current city the full startup path runs again, covering the ad flags plus the
     * location or saved-city load. Otherwise only the current city and the home express ad are
     * reloaded.
     */
    private fun setRefreshListener() {
        binding.refresh.setOnRefreshListener {
            LogUtil.i(tagName, "刷新-->" + CurrentUser.currentCityInfo)
            if (CurrentUser.currentCityInfo == null) {
                queryAdShowState()
                checkPermissionAndRequestWeather()
            } else {
                refreshCity(CurrentUser.currentCityInfo)
                loadExpressAd()
            }
        }
    }

    /**
     * Local cities are refreshed through a new location request rather than by name; a null or
     * non-local city goes to requestData, which stops the spinner on null.
     */
    private fun refreshCity(city: CityInfo?) {
        LogUtil.i(tagName, "11111111:${GsonUtils.toJson(city)}")
        if (city != null && city.isLocal() == true) {
            checkPermissionAndRequestWeather()
        } else {
            requestData(city)
        }
    }

    /**
     * Toggles between weather and news modes and returns true when it leaves news mode, false when
     * it enters it. The tab strip moves between the AppBarLayout and flRoot because a view can
     * have only one parent: it must be removed from one container before it is added to the other,
     * and it has to sit in flRoot while the app bar is GONE.
     */
    fun switchState(): Boolean {
        return if (isClose) {
            // Set before expanding, so the offset listener does not treat the starting, fully
            // collapsed offset as a new collapse.
            isPressBack = true
            mAppBarLayout?.let {
                it.visibility = View.VISIBLE
                it.setExpanded(true, true)
            }

            flRoot?.removeView(tabLl)
            channelView?.hideView()
            mAppBarLayout?.addView(tabLl)
            isClose = false
            ivShare?.let {
                it.visibility = View.VISIBLE
            }
            ivAddCity?.setImageDrawable(resources.getDrawable(R.drawable.ic_add_city))
            showFuli()
            // Leaving news mode destroys the read-news reward widget and resets its progress, then
            // gives a 50 ms vibration.
            destroyReadNews(true)
            VibrateUtils.vibrate(50)
            ivTop?.let {
                it.visibility = View.INVISIBLE
            }
            val tvTop = requireView().findViewById<TextView?>(R.id.tvTop)
            tvTop?.let {
                it.visibility = View.INVISIBLE
            }
            true
        } else {
            // Entering news mode turns refresh back on, hides the float shortcuts, shows a back
            // icon on ivAddCity and creates the read-news reward widget.
            binding.refresh.isEnabled = true
            isClose = true
            mAppBarLayout?.setExpanded(false)
            mAppBarLayout?.removeView(tabLl)
            flRoot?.addView(tabLl)

            mAppBarLayout?.let {
                it.visibility = View.GONE
            }
            ivShare?.let {
                it.visibility = View.GONE
            }
            ivAddCity?.setImageDrawable(resources.getDrawable(R.drawable.ic_back))
            hideFuli()
            createReadNews()
            ivTop?.let {
                it.visibility = View.VISIBLE
            }
            val tvTop = requireView().findViewById<TextView?>(R.id.tvTop)
            tvTop?.let {
                it.visibility = View.VISIBLE
            }
            false
        }
    }

    /**
     * Fills the view fields from the inflated container and attaches the click listeners. Later
     * code reads these fields with ?. or !!, so this must run first.
     */
    private fun findViews(flContainer: View) {
        viewStatusBar = flContainer.findViewById(R.id.viewStatusBar)
        viewTitleBg = flContainer.findViewById(R.id.viewTitleBg)
        rvLifeIndex = flContainer.findViewById(R.id.rvLifeIndex)
        weather15d = flContainer.findViewById(R.id.weather_view)
        clTop = flContainer.findViewById(R.id.clTop)
        viewPager = flContainer.findViewById(R.id.view_pager)
        tabLl = flContainer.findViewById(R.id.tab_ll)
        tabLayout = flContainer.findViewById(R.id.tabs)
        // With autoRefresh set to true, the TabLayout rebuilds its tabs whenever the pager adapter
        // changes, and setupTab relies on that after initChannel sets the adapter.
        tabLayout?.setupWithViewPager(viewPager, true)
        flRoot = flContainer.findViewById(R.id.fl_root)

        midAdContainer = flContainer.findViewById(R.id.viewMidAd)

        mAppBarLayout = flContainer.findViewById(R.id.appBar)
        val appBarLayoutParams =
            mAppBarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        //禁止拖动
        val behavior = appBarLayoutParams.behavior as AppBarLayout.Behavior?
        behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })

        weather24h = flContainer.findViewById(R.id.weather_view24)
        coordinator = flContainer.findViewById(R.id.coordinator)
        llContent = flContainer.findViewById(R.id.ll_content)
        chanelArraw = flContainer.findViewById(R.id.iv_news_chanel)

        ivBlur = flContainer.findViewById(R.id.ivBlur)
        ivAddCity = flContainer.findViewById(R.id.ivAddCity)
        ivAddCity?.setOnClickListener(this)
        tvCurCity = flContainer.findViewById(R.id.tvCurCity)
        tvCurCity?.setOnClickListener(this)
        ivMore = flContainer.findViewById(R.id.ivMore)
        ivMore?.setOnClickListener(this)
        ivShare = flContainer.findViewById(com.tuoweiyun.weather.R.id.ivShare)
        ivShare?.setOnClickListener(this)
        ivScreenShot = flContainer.findViewById(R.id.ivScreenShot)
        ivQr = flContainer.findViewById(com.tuoweiyun.weather.R.id.ivQr)
        ivAir = flContainer.findViewById(R.id.ivAir)
        viewToday = flContainer.findViewById(R.id.viewToday)
        viewToday?.setOnClickListener(this)
        viewTomorrow = flContainer.findViewById(R.id.viewTomorrow)
        viewTomorrow?.setOnClickListener(this)
        ivTop = flContainer.findViewById(R.id.ivTop)
        ivLocate = flContainer.findViewById(R.id.ivLocate)
        tvUpdateTime = flContainer.findViewById(R.id.tvUpdateTime)
    }

    /**
     * Looks for the module named news: status 1 turns news on, any other status turns it off, and
     * displayNews applies the choice at once. A null result or a config without a news module
     * changes nothing.
     */
    private fun getModulesConfig() {
        uiViewModel
            .getModulesConfig(WeatherApp.instance?.channelName.toString())
            .observe(this, object : UIObserver<ModuleConfig?>() {
                override fun success(result: ModuleConfig?) {
                    LogUtil.i(tagName, result.toString())
                    for (module in result?.modules.orEmpty()) {
                        if ("news" == module.moduleName) {
                            displayNews = module.status == 1
                            displayNews()
                        }
                    }
                }

                override fun error(error: NetError) {
                    LogUtil.e(tagName, "getModulesConfig" + error.toString())
                }
            })
    }

    /**
     * Turning news off detaches the app bar and the tab strip from the coordinator and reparents
     * llContent directly under it. llContent must leave the app bar before it can be added to the
     * coordinator. Pull-to-refresh is then turned off.
     */
    private fun displayNews() {
        if (displayNews) {
            initChannel()
        } else {
            mAppBarLayout?.removeView(llContent)
            coordinator?.removeView(mAppBarLayout)
            coordinator?.removeView(tabLl)
            coordinator?.removeView(llContent)
            coordinator?.addView(llContent)
            binding.refresh.isEnabled = false
        }
    }

    /**
     * Its body runs once per fragment, guarded by adapter. The default list pairs numeric channel
     * ids with their labels. For example, Channel(1080, 本地) becomes a ChannelBean.Channel with
     * type 1080 and sort 0.
     */
    fun initChannel() {
        if (adapter == null) {
            if(channels.isEmpty()){
                channels.add(Channel(1080,"本地"))
                channels.add(Channel(1022,"推荐"))
                channels.add(Channel(1002,"体育"))
                channels.add(Channel(1001,"娱乐"))
                channels.add(Channel(1007,"汽车"))
                channels.add(Channel(1035,"生活"))
                channels.add(Channel(1042,"母婴"))
                channels.add(Channel(1062,"小品"))
                channels.add(Channel(1058,"音乐"))
                channels.add(Channel(1025,"搞笑"))
                channels.add(Channel(1060,"影视"))
                channels.add(Channel(1064,"观天下"))
            }
            // The channel editor (ChannelView) reads these lists
            names = channels.mapIndexed { i, c -> ChannelBean.Channel().apply { name = c.name; type = c.id.toInt(); sort = i } }.toMutableList()
            editNames = ArrayList()
            adapter = NewsFragmentAdapter(
                childFragmentManager
                ,curCity ?: ""
                ,channels
            )
            viewPager?.adapter = adapter
            setupTab()
        }
    }

    /**
     * Sizes the weather block to the screen height minus the toolbar and, when shown, the
     * navigation bar. A 2400 px screen with a 150 px toolbar and a 130 px nav bar gives 2120 px.
     * The news pager gets the screen height minus 100 dp.
     */
    private fun changeFirstScreenViewHeight(view: View) {
        val hasNavBar =
            DisplayUtil.isNavBarShow(
                requireActivity(),
                view
            )
        val layoutParams: ViewGroup.LayoutParams = clTop!!.layoutParams
        layoutParams.height = ScreenUtils.getScreenHeight() - DisplayUtil.getToolbarHeight(
            requireContext()
        ) - if (hasNavBar) DisplayUtil.getNavBarHeight(
            requireContext()
        ) else 0
        clTop!!.layoutParams = layoutParams
        val viewPagerParams: ViewGroup.LayoutParams = binding.viewPager.layoutParams
        viewPagerParams.height =
            ScreenUtils.getScreenHeight() - SizeUtils.dp2px(100f)
        binding.viewPager.layoutParams = viewPagerParams
    }

    /**
     * Both bars start fully transparent, and changeTransparency then drives their alpha from the
     * scroll offset.
     */
    private fun transparentTitleBg() {
        viewStatusBar!!.alpha = 0f
        viewTitleBg!!.alpha = 0f
    }

    /**
     * Clamps the offset to 10..1500 and maps it to alpha = (1500 - offset) / 1500. For example, 10
     * gives about 0.993, 750 gives 0.5, and 1500 or more gives 0.
     */
    private fun changeTransparency(appbarlayoutHeight: Int) {
        if (appbarlayoutHeight < 10) {
            clampedOffset = 10
        } else if (appbarlayoutHeight > 1500) {
            clampedOffset = 1500
        } else {
            clampedOffset = appbarlayoutHeight
        }
        val alpha = (1500f - clampedOffset) / 1500
        viewStatusBar!!.alpha = alpha
        viewTitleBg!!.alpha = alpha
        binding.ivBlur.alpha = alpha
    }

    /**
     * Gives the spacer view the real status bar height, so content below it clears the status bar
     * drawn by ImmersionBar.
     */
    private fun setStatusBarHeight() {
        val layoutParams = viewStatusBar!!.layoutParams
        layoutParams.height = DisplayUtil.getStatusBarHeight(
            requireActivity()
        )
        viewStatusBar!!.layoutParams = layoutParams
    }

    /**
     * The day line is drawn yellow and the night line blue. Tapping an item opens the day-info
     * page at the same index.
     */
    private fun setup15DaysForecast(days: List<Weather15>) {
        weather15d!!.setList(update15dWeather(days))
        weather15d!!.setLineType(1)
        weather15d!!.setLineWidth(3f)
        weather15d!!.setDayAndNightLineColor(Color.parseColor("#ffd853"), Color.parseColor("#7cadff"))
        weather15d!!.postInvalidate()
        weather15d!!.setOnWeatherItemClickListener(object : ZzWeatherView.OnWeatherItemClickListener {
            override fun onItemClick(itemView: WeatherItemView?, position: Int, data: WeatherModel?) {
                jump2DayInfoPage(position)
            }
        })
    }

    /**
     * sunriseType feeds the day weather and sunsetType the night weather; the max and min
     * temperatures become the day and night values.
     */
    private fun update15dWeather(days: List<Weather15>): List<WeatherModel> {
        val dates: MutableList<WeatherModel> = ArrayList()
        for (daily in days) {
            val bean = WeatherModel()
            bean.date = daily.dataTime
            bean.week = daily.weekName
            bean.dayWeather = daily.sunriseType
            bean.dayTemp = daily.maxTemp.toInt()
            bean.nightTemp = daily.minTemp.toInt()
            bean.nightWeather = daily.sunsetType
            bean.windOrientation = daily.wd
            bean.windLevel = daily.ws
            bean.airLevel = daily.aqiWord
            dates.add(bean)
        }
        return dates
    }

    /**
     * ivAddCity doubles as a back button in news mode, where switchState shows the back icon.
     * ivMore starts login with goto 3, so onAuth opens the personal page afterwards.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivAddCity, R.id.tvCurCity -> if (!isClose) {
                ARouter.getInstance().build("/weather/city").navigation(requireActivity())
            } else {
                switchState()
            }
            R.id.ivMore -> if (!isLogin()) {
                LogUtil.i(tagName,"开始登录")
                goto = 3
                AuthApi.login()
            } else {
                Navigator.to("/app/mine")
            }
            // With no screenshot yet, the share button goes to the game entry and also shows a
            // toast asking the user to pull to refresh.
            com.tuoweiyun.weather.R.id.ivShare -> if (topBitmap != null) {
                shareScreen(topBitmap!!)
            } else {
                goToGame()
                ToastUtils.showShort("暂无数据，请下拉刷新后再试！")
            }
            R.id.iv_news_chanel -> newsChannelClicked()
            R.id.viewToday -> jump2DayInfoPage(0)
            R.id.viewTomorrow -> jump2DayInfoPage(1)
        }
    }

    /**
     * Reads the latest dayInfoBean value. Missing data shows a toast and an index past the end is
     * ignored silently; with 15 days, position 15 does nothing.
     */
    private fun jump2DayInfoPage(i: Int) {
        val dayInfo = uiViewModel.dayInfoBean.value
        if (dayInfo?.data == null) {
            ToastUtils.showShort("数据为空")
            return
        }
        if (i >= dayInfo.data!!.size) {
            return
        }
        Navigator.toDayInfoActivity(dayInfo.data, i, curCity)
    }

    /**
     * Builds a 70 dp QR code of the share page URL with the launcher icon drawn as its logo.
     */
    private fun initQr() {
        qrCode = CodeUtils.createQRCode(ApiConstants.shareH5Url, SizeUtils.dp2px(70f), android.graphics.BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
    }

    /**
     * The share and more buttons are hidden during the capture so they stay out of the image, and
     * they are restored afterwards, also after a failure. The height is the screen height plus the
     * status bar height. The previous bitmap is recycled first, so any old reference to it must
     * not be drawn again.
     */
    private fun takeTopScreenshot() {
        try {
            if (topBitmap != null) {
                topBitmap!!.recycle()
                topBitmap = null
            }
            changeRightTopButtonsVisibility(false)
            val width = binding.flContainer.width
            val height = BlurBitmapUtil.getScreenHeight(requireActivity()) + DisplayUtil.getStatusBarHeight(requireActivity())
            topBitmap = BlurBitmapUtil.transViewToBitmap(binding.flContainer, width, height)
            changeRightTopButtonsVisibility(true)
        } catch (e: Exception) {
            LogUtil.e("fldy", "" + e.message)
            changeRightTopButtonsVisibility(true)
        }
    }

    /**
     * Stacks the screenshot above the 100 dp QR footer and opens the share dialog with the result.
     */
    private fun shareScreen(topScreenshot: Bitmap) {
        val shareBitmap = concatBitmap(topScreenshot, createBitmapFromLayoutWithText())
        showShareDialog(shareBitmap)
    }

    private fun showShareDialog(shareBitmap: Bitmap?) {
        SharePopDialog.Builder(requireContext())
            .setBitmap(shareBitmap)
            .build()
    }


    /**
     * The footer is never attached to a window, so it is measured with exact specs of screen width
     * by 100 dp and laid out by hand before drawing. The 100 dp height must match the space
     * concatBitmap reserves.
     */
    private fun createBitmapFromLayoutWithText(): Bitmap {
        // 创建一个包含自定义布局和文字的视图
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = ConstraintLayout(requireContext())
        val tempView = inflater.inflate(R.layout.layout_share_bottom, view, true)
        (tempView.findViewById<ImageView>(com.tuoweiyun.weather.R.id.ivQr)).setImageBitmap(qrCode)
        view.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 测量视图
        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY)
        val heightMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(100f), View.MeasureSpec.EXACTLY)
        view.measure(widthMeasureSpec, heightMeasureSpec)

        // 布局视图
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // 创建一个Bitmap对象，用于保存视图
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )

        // 创建画布，将视图绘制到Bitmap上
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * The result is as wide as top and 100 dp taller. bottom starts at top.height, and any part of
     * it wider than top is cut off. A 1080 × 2400 top at 3x density yields 1080 × 2700.
     */
    private fun concatBitmap(top: Bitmap, bottom: Bitmap): Bitmap {

        val width = top.width

        // 创建一个新的Bitmap，宽度与第一个Bitmap相同，高度为第一个Bitmap的高度加100dp
        val resultBitmap = Bitmap.createBitmap(width, top.height + SizeUtils.dp2px(100f), Bitmap.Config.ARGB_8888)

        // 创建一个Canvas，将第一个Bitmap绘制到其中
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(top, 0f, 0f, null)

        // 将第二个Bitmap绘制到其中
        canvas.drawBitmap(bottom, 0f, top.height.toFloat(), null)

        canvas.save()
        canvas.restore()

        return resultBitmap
    }

    private fun changeRightTopButtonsVisibility(visible: Boolean) {
        if (visible) {
            ivShare?.visibility = View.VISIBLE
            ivMore?.visibility = View.VISIBLE
        } else {
            ivShare?.visibility = View.GONE
            ivMore?.visibility = View.GONE
        }
    }

    /**
     * Places the popup 105 dp from the right edge and 10 dp below the toolbar.
     */
    private fun showMoreDialog() {
        val mMore = MMoreDialog(requireContext())
        mMore.showPop(
            binding.flContainer, ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f) - SizeUtils.dp2px(5f),
            DisplayUtil.getToolbarHeight(requireContext()) + SizeUtils.dp2px(10f)
        )
    }

    /**
     * Creates the channel editor once and adds it to flRoot. Later clicks reuse it, making it
     * visible and raising it above its siblings.
     */
    private fun newsChannelClicked() {
        if (channelView == null) {
            channelView = ChannelView(requireContext())
            channelView!!.setOnChannelViewListener( NewsChannelClickListener( this) )

            flRoot!!.addView(channelView)
        } else {
            channelView!!.visibility = View.VISIBLE
            channelView!!.bringToFront()
        }
    }

    /**
     * One TextView is shared as the custom view of whichever tab is selected. Unselecting clears
     * it from the old tab first, so it is free to attach to the new one. At first it goes on tab 0
     * with the first channel name, which needs the tabs already built from the adapter.
     */
    private fun setupTab() {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null)
        val tv = view as TextView
        if (channels.isNotEmpty()) {
            tv.text = channels[0].name
            tabLayout?.let {
                it.getTabAt(0)?.setCustomView(tv)
            }

        }
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tv.text = tab.text
                tab.customView = tv
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Both lines use the same blue, since the hourly chart does not tell day from night by color.
     */
    private fun setup24hForecast(data: HomeBean) {
        weather24h!!.setLineType(1)
        weather24h!!.setLineWidth(3f)
        weather24h!!.setDayAndNightLineColor(Color.parseColor("#7cadff"), Color.parseColor("#7cadff"))
        weather24h!!.setList(update24h(data))
        weather24h!!.postInvalidate()
    }

    /**
     * Empty weather types are replaced by 0 and logged. Each hour gets its own day-or-night flag
     * from spTools based on that hour's time.
     */
    private fun update24h(data: HomeBean): List<WeatherModel24> {
        val hour24 = data.weathHour24
        val lists: MutableList<WeatherModel24> = ArrayList()
        for (h in hour24) {
            val bean = WeatherModel24()
            bean.dayTemp = h.temp.toInt()
            bean.hourTime = h.dateTime
            bean.nightTemp = 5
            bean.dayWeatherType = if (h.weatherType.isNullOrEmpty()) "0" else h.weatherType
            bean.dayWeather = h.weather
            bean.nightWeather = "晴"
            bean.windLevel = h.ws
            bean.airLevel = h.aqiWord
            bean.dayOrNight = uiViewModel.spTools.dayOrNight(h.dateTime)
            lists.add(bean)
            if (h.weatherType.isNullOrEmpty()) {
                LogUtil.w(tagName, "24小时天气类型为空"+h.toString())
            }
        }
        return lists
    }

    private fun blurBackgroundImg() {
        try {

        var options: RequestOptions
        // A stored "home-bg" image takes priority and is cropped to ivBlur's laid-out size. Any
        // exception is only logged and leaves the current image.
        if (SPUtils.getInstance().contains("home-bg")){
            val file = SPUtils.getInstance().getString("home-bg");
            Picasso.get()
                .load(file)
                .fit()
                .centerCrop()
                .placeholder(binding.ivBlur.drawable)
                .error(binding.ivBlur.drawable)
                .into(binding.ivBlur)
        } else{
            // With no stored image, the bundled background serves as image, placeholder, fallback
            // and error picture.
            options = RequestOptions()
                .placeholder(R.drawable.ic_home_bg1) //设置占位图
                .fallback(R.drawable.ic_home_bg1) //设置默认图
                .error(R.drawable.ic_home_bg1) //设置错误图
            Glide.with(this)
                .load(R.drawable.ic_home_bg1)
                .apply(options)
                .into(binding.ivBlur)
        }
        } catch (e:Exception){
            Log.e("fldy","===>:"+e.message)
        }
    }

    /**
     * Tears down the read-news widget with a reset and frees the bitmaps before super.onDestroy.
     */
    public override fun onDestroy() {
        destroyReadNews(true)
        bitmap?.recycle()
        qrCode?.recycle()
        qrCode = null
        super.onDestroy()
    }

    /**
     * Needs both an attached activity and midAdContainer; if either is missing, nothing is shown.
     */
    private fun showExpressAd(data: Any) {
        activity?.let {
            midAdContainer?.let { container ->
                AdHelper.showExpress(it, "home", data, container, object : Listener {
                    override fun onError(code: Int, msg: String) {
                        LogUtil.e(tagName, "showExpressAd广告展示失败$msg")
                    }
                })
            }
        }
    }

    /**
     * Requests one ad for the home slot and shows the first one returned; an empty list shows
     * nothing.
     */
    private fun loadExpressAd() {
        if (activity == null) return
        AdHelper.getExpressList(requireActivity(), 1, "home", object : Listener {
            override fun onLoaded(ads: List<Any>) {
                if (ads.size>0){
                    showExpressAd(ads[0])
                }
            }

            override fun onError(code: Int, msg: String) {
                LogUtil.e(tagName, "loadExpressAd广告加载失败$msg")
            }
        })
    }

    /**
     * With location permission, an AMap location is requested with this fragment as listener
     * whatever the saved city is, and the reply arrives in onLocationChanged. Without permission
     * the latest saved city is loaded by name, or the add-city page opens when none is saved.
     */
    private fun checkPermissionAndRequestWeather() {
        locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val latestSavedCity = uiViewModel.getLatestSavedCity()
        uiViewModel.getAutoLocationCity()
        LogUtils.i("999999","" + GsonUtils.toJson(latestSavedCity))
        if (latestSavedCity != null && latestSavedCity.isLocal() == true && hasLocationPermission()) {//定位权限 启动定位
            AmapUtil.location(this)
            ivLocate?.visibility = View.VISIBLE
        } else if (hasLocationPermission()) {//定位权限 启动定位
            AmapUtil.location(this)
            ivLocate?.visibility = View.VISIBLE
        } else {
            if (latestSavedCity != null) {
                requestData(latestSavedCity)
            } else {
                Navigator.to("/weather/add")
            }
            ivLocate?.visibility = View.GONE
        }
    }

    /**
     * Before Android M permissions are granted at install time, so this returns true. From M on
     * both fine and coarse location must be granted, because && binds tighter than ||.
     */
    private fun hasLocationPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    //检查系统定位开关
    private fun locationEnabled(): Boolean {
        val locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts here; network location being on does not make this true.
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!gpsEnabled) {
            ToastUtils.showLong("系统权限未开启")
        }
        return gpsEnabled
    }

    /**
     * Uses the network provider's last known location and stores it. Without one, the spinner is
     * stopped only when no coordinates were ever saved.
     */
    @SuppressLint("MissingPermission")
    private fun getLocationByLocalManager(locationManager: LocationManager) {
        val location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        if (location != null) {
            uiViewModel.spTools.putLongitude(location.longitude)
            uiViewModel.spTools.putLatitude(location.latitude)
        } else {
            //记录上次定位的经纬度
            val longitude = uiViewModel.spTools.getSavedLongitudeValue()
            val latitude = uiViewModel.spTools.getSavedLatitudeValue()
            if (longitude == -1.0) { //没有记录，停止刷新
                binding.refresh.isRefreshing = false
            }
        }
    }

    fun isLogin(): Boolean {
        return uiViewModel.spTools.isLogin()
    }

    /**
     * The float windows are created in initData, so they are dismissed together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        destroyFuli()
    }

    /**
     * The tags fuli and game match the ones set in createFuli, and hideFuli and showFuli use the
     * same pair.
     */
    fun destroyFuli() {
        EasyFloat.dismiss("fuli")
        EasyFloat.dismiss("game")
    }

    fun hideFuli() {
        EasyFloat.hide("fuli")
        EasyFloat.hide("game")
    }

    fun showFuli() {
        EasyFloat.show("fuli")
        EasyFloat.show("game")
    }

    /**
     * Both floats anchor to the bottom-right corner with the same vertical offset. The game float
     * sits further in from the edge, so the two stay side by side. The game float exists only when
     * AdHelper reports the CSJ ad type.
     */
    fun createFuli() {
        EasyFloat.with(requireActivity())
            .setTag("fuli")//设置唯一标签
            .setAnimator(null)
            //位置
            .setGravity(Gravity.RIGHT or Gravity.BOTTOM, -10, -600)
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)//浮窗只在当前页面显示
            .setLayout(R.layout.main_fuli_float, object : OnInvokeView {
                override fun invoke(view: View) {
                    view.setOnClickListener { goToFuli() }
                }
            })//设置浮窗布局文件
            .show()

        if (AdHelper.isAd(AdType.CSJ)){
            EasyFloat.with(requireActivity())
                .setTag("game")//设置唯一标签
                .setAnimator(null)
                    //位置
                .setGravity(Gravity.RIGHT or Gravity.BOTTOM, -265, -600)
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)//浮窗只在当前页面显示
                .setLayout(R.layout.main_game_float, object : OnInvokeView {
                    override fun invoke(view: View) {
                        view.setOnClickListener { goToGame() }
                    }
                })//设置浮窗布局文件
                .show()
        }
    }

    /**
     * Runs the same storage check through both helpers and returns true if either one reports
     * denial.
     */
    private fun lacksStoragePermission(): Boolean {
        val deniedByContextCompat = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
        val deniedByActivityCompat = ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
        LogUtil.i("权限判断：$deniedByContextCompat = $deniedByActivityCompat")
        return deniedByContextCompat || deniedByActivityCompat
    }

    private val storagePermission = arrayOf<String>(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Request code 1000 ties this request to onRequestPermissionsResult. Before M nothing is
     * requested and no toast appears.
     */
    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lacksStoragePermission()) {
                ActivityCompat.requestPermissions(requireActivity(), storagePermission, 1000)
            } else {
                ToastUtils.showShort("已获取存储权限")
            }
        }
    }

    /**
     * A grant resumes goToGame, which now passes the storage check. A denial, or an empty result
     * from a cancelled request, shows a toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, //用户申请的权限名称
        grantResults: IntArray //允许操作的结果数组
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogUtil.i("权限判断22266：${grantResults.size}")
        if (requestCode == 1000) { //判断请求码是否正确
            LogUtil.i("权限判断222：${grantResults.size}")
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                goToGame()
            }else{
                ToastUtils.showShort("不开启存储权限，无法玩游戏赚钱")
            }

        }
    }

    /**
     * Needs a login. It shows the first award's count on timerTv, or 0 when the list is null or
     * empty, and plays the animation. Success tells RewardBaidu to count and an error tells it to
     * continue.
     */
    fun readNewsTask(timerA:LottieAnimationView, timerTv:TextView) {
        if(!isLogin()){
            ToastUtils.showShort("未登录无法获得金币奖励")
            return
        }
        uiViewModel.readNewsTask()
            .observeForever(object : UIObserver<AwardList?>() {
                override fun success(result: AwardList?) {
                    LogUtil.i(tagName, "rewardTask" + result)
                    var count = 0
                    if (result?.awardList != null && result?.awardList?.size!! > 0) {
                        count = result?.awardList!![0].awardCount
                    }
                    timerTv.text = "+$count"
                    timerA.playAnimation()
                    RewardBaidu.count()
                }

                override fun error(error: NetError) {
                    RewardBaidu.continued()
                    LogUtil.e(tagName, "rewardTask" + error.msg)
                }

            })
    }
    /**
     * Runs only in news mode and only when the NEWS reward is not already showing. While taskType
     * is still null, toString passes the text null.
     */
    fun createReadNews(){
        if (!RewardBaidu.isShow(RewardBaidu.NEWS)&&isClose) {
            val taskId = RewardBaidu.NEWS
            RewardBaidu.createReward(requireActivity(), taskId, taskType.toString())
            RewardBaidu.addListener(taskId,this)
        }
    }

    /**
     * Removes the listener before destroying the widget; reset also clears RewardBaidu's progress.
     */
    fun destroyReadNews(reset:Boolean){
        RewardBaidu.removeListener(RewardBaidu.NEWS)
        RewardBaidu.destroyReward(requireActivity(), RewardBaidu.NEWS)
        if(reset)
            RewardBaidu.reset()
    }
    /**
     * Without a login it stores goto 1, so onAuth calls goToFuli again after login.
     */
    fun goToFuli(){
        if (isLogin()){
            TaskApi.open(ApiConstants.fuli)
        }else{
            goto=1
            LogUtil.e("fldy99999999","开始登录")
            AuthApi.login()
        }
    }

    /**
     * Three checks in order: login (goto 2), then storage permission, then the game route.
     */
    fun goToGame(){
        if (!isLogin()) {
            goto = 2
            AuthApi.login()
        } else if (lacksStoragePermission()) {
            requestStoragePermission()
        } else {
            Navigator.to(PageRoute.game)
        }
    }

    private fun downloadForGame(){
    }

    private fun downloadAppbrandSo() {
    }

    /**
     * The window background is made transparent so the layout's own shape shows; the close image
     * dismisses the dialog.
     */
    private fun redPackage(){
        val dialog = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.main_red_package_dialog, null)
        val ad_dialog =  dialog.setView(dialogView)
        val mDialog =  ad_dialog.show()
        val window =  mDialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val ivClose= dialogView.findViewById<ImageView>(R.id.mainInvitePackage)
        ivClose.setOnClickListener { mDialog.dismiss() }
    }
    /**
     * Updates the label only when the network is really unavailable.
     */
    override fun onDisconnected() {
        if (!NetworkUtil.isNetAvailable()) {
            netStatusTips()
        }
    }

    /**
     * Reconnecting repeats the startup loading only while no home data has arrived yet.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        if (!loadData) {
            queryAdShowState()
            checkPermissionAndRequestWeather()
        }

    }

    /**
     * getString throws JSONException when type is missing; the exception is caught and printed.
     */
    override fun onNewsClick(view: View, data: JSONObject) {
        super.onNewsClick(view, data)
        try {
            if ("task" == data.getString("type")) {
                goToFuli()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for a new location only when permission is granted and an address is stored; the
     * callback only logs the new and the stored address.
     */
    fun locationChanged() {
        if (hasLocationPermission()) {
            val formattedAddress = uiViewModel.spTools.getFormattedAddress()
            if (!formattedAddress.isNullOrEmpty()) {
                AmapUtil.location(object : AMapLocationListener {
                    override fun onLocationChanged(location: AMapLocation?) {
                        LogUtil.i(tagName, "地理位置变化判断")
                        LogUtil.i(tagName, CurrentUser.currentCityInfo.toString())
                        LogUtil.i(tagName, "uiViewModel.spTools:" + uiViewModel.spTools.getFormattedAddress())
                        val address = location?.aoiName ?: location?.street ?: location?.description
                        LogUtil.i(tagName, "地理位置变化判断: address:$address")
                    }
                })
            }
        }
    }

    /**
     * Both buttons only dismiss the dialog.
     */
    private fun localtionChangedAlert() {
        val uiView = layoutInflater.inflate(R.layout.main_localton_changed_dialog, null)
        val mDialog = AlertDialog.Builder(requireContext()).setView(uiView).show()
        val tvCancel = uiView.findViewById<TextView>(R.id.inputDialogCancel)
        val tvSure = uiView.findViewById<TextView>(R.id.inputDialogSure)
        tvCancel.setOnClickListener { mDialog.dismiss() }
        tvSure.setOnClickListener { mDialog.dismiss() }
    }

    /**
     * Observes the register call with observeForever and only logs the result.
     */
    fun register(){
        uiViewModel.register().observeForever(object : UIObserver<Any?>(){
            override fun success(result: Any?) {
                LogUtil.i(tagName,"register upload"+result)
            }

            override fun error(error: NetError) {
                LogUtil.e(tagName,"register "+error.msg)
            }
        })

    }
    /**
     * Routes according to goto and then resets it to -1, so a later unrelated login does not
     * repeat the action.
     */
    override fun onAuth(user: User) {
        LogUtil.i(tagName,"开始登录成功")
        if (goto == 3){
            Navigator.to("/app/mine")
        }else if(goto == 1){
            goToFuli()
        }else if(goto == 2){
            goToGame()
        }
        goto = -1
    }

    /**
     * A positive friend count shows the count dialog; otherwise the income is queried, and a
     * positive gold total shows the income dialog. At most one of the two dialogs appears per
     * call.
     */
    fun inviteCount(){
        uiViewModel.inviteCount().observeForever(object : UIObserver<Invite?>(){
            override fun success(result: Invite?) {
                if ((result?.inviteFriendCount ?: 0L) > 0){
                    inviteCountTips(result?.inviteFriendCount!!)
                }else{
                    inviteIncome()
                }
            }
            override fun error(error: NetError) {
                LogUtil.e(tagName,"inviteCount"+error.msg)
            }
        })
    }

    fun inviteIncome(){
        uiViewModel.inviteIncome().observeForever(object : UIObserver<Invite?>(){
            override fun success(result: Invite?) {
                if ((result?.goldTotal ?: 0L) > 0){
                    inviteIncomeTips(result?.goldTotal!!)
                }

            }
            override fun error(error: NetError) {
                LogUtil.e(tagName,"inviteGold"+error.msg)
            }
        })
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so the close image or the button
     * must dismiss it.
     */
    private fun inviteCountTips(number:Long){
        val dialog = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.main_invite_package_dialog, null)
        val ad_dialog =  dialog.setView(dialogView)
        val mDialog =  ad_dialog.show()
        mDialog.setCancelable(false)
        val window =  mDialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val tvInviteCount = dialogView.findViewById<TextView>(R.id.main_invite_count)
        tvInviteCount.text = "成功邀请${number}位好友"
        val ivClose= dialogView.findViewById<ImageView>(R.id.main_invite_close)
        ivClose.setOnClickListener { mDialog.dismiss() }
        val tvGet = dialogView.findViewById<TextView>(R.id.main_invite_btn)
        tvGet.setOnClickListener { mDialog.dismiss() }
    }
    /**
     * Same dialog behavior as inviteCountTips, showing the gold total instead of the friend count.
     */
    private fun inviteIncomeTips(number:Long){
        val dialog = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.main_invite_package_dialog2, null)
        val ad_dialog =  dialog.setView(dialogView)
        val mDialog =  ad_dialog.show()
        mDialog.setCancelable(false)
        val window =  mDialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val tvInviteGold = dialogView.findViewById<TextView>(R.id.main_invite_gold)
        tvInviteGold.text = "${number}"
        val ivClose= dialogView.findViewById<ImageView>(R.id.main_invite_close)
        ivClose.setOnClickListener { mDialog.dismiss() }
        val tvGet = dialogView.findViewById<TextView>(R.id.main_invite_btn)
        tvGet.setOnClickListener { mDialog.dismiss() }
    }


    /**
     * Shows the home-inter interstitial; errors are only logged.
     */
    private fun loadHomeInter(){

        AdHelper.showInter(requireActivity(), "home-inter", object : Listener {
                   override fun onError(code: Int, msg: String) {
                       LogUtil.e(tagName, "$code $msg")
                   }

                   override fun onExposed() {
                   }
            }
        )
    }

    /**
     * Codes 1 to 5 pick the message; any other code leaves the layout's own text. The dialog
     * cannot be cancelled, so only the cancel button closes it.
     */
    private fun loginErrorAlert(errorCode: Int){
        val dialog = AlertDialog.Builder(requireContext())
        val uiView = layoutInflater.inflate(R.layout.main_login_error_dialog, null)
        val mDialog =  dialog.setView(uiView).show()
        mDialog.setCancelable(false)
        val window =  mDialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val tvCancel=uiView.findViewById<TextView>(R.id.inputDialogCancel)
        val tvContent=uiView.findViewById<TextView>(R.id.inputDialogEt)
        when(errorCode){
            1 -> tvContent.text="请检查网络后重试，建议开启手机4G功能"
            2 -> tvContent.text="请求超时请开启移动网络后重试"
            3 -> tvContent.text="请启动移动数据网络或检查手机号业务是否停机"
            4 -> tvContent.text="手机未安装SIM卡"
            5 -> tvContent.text="手机存在风险异常"
        }
        tvCancel.setOnClickListener { mDialog.dismiss() }
    }

    /**
     * Shows the reward ad for the reward slot. Errors show a load-failure toast, and exposure and
     * click are reported to StatInterface.
     */
    private fun loadFullVideoAd() {
        AdHelper.showReward(requireActivity(),"reward", object : Listener {
            override fun onError(code: Int, msg: String) {
                ToastUtil.showToast("广告加载失败")
                LogUtil.e(tagName, "loadRewardAd广告加载失败$msg")
            }

            override fun onLoaded() {
                LogUtil.i(tagName, "loadRewardAdonLoaded")
            }

            override fun onExposed() {
                StatInterface.onEvent("945730156_1");
            }

            override fun onClicked() {
                StatInterface.onEvent("945730156_2");
                LogUtil.i(tagName, "loadRewardAdonClicked")
            }

            override fun onClosed() {
                LogUtil.i(tagName, "loadRewardAdonClosed")
            }

            override fun onRewardVerify(rewardVerify: Boolean) {
                LogUtil.i(tagName, "loadRewardAdonRewardVerify")
            }

        })
    }

    /**
     * Shows the coin amount in a custom toast layout centered on screen.
     */
    private fun tips(number:Int){
        val toastBinding = layoutInflater.inflate(R.layout.h5_custom_toast,null)
        val tvContent = toastBinding.findViewById<TextView>(R.id.h5ToastText)
        tvContent.text = "看视频奖励金币\n金币+${number}"
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER,0,0)
        ToastUtils.getDefaultMaker().show(toastBinding)
    }
    /**
     * A positive first award shows the coin toast; a zero award or an empty list shows the
     * too-frequent message. Errors are only logged.
     */
    fun rewardTask(){
        uiViewModel.rewardTask("limit_type")
            .observeForever(object : UIObserver<AwardList?>() {
                override fun success(result: AwardList?) {
                    LogUtil.i(tagName, "rewardTask" + result)
                    val awardList = result?.awardList
                    if (awardList != null && awardList.size > 0){
                        if(awardList[0].awardCount > 0)
                            tips(awardList[0].awardCount)
                        else
                            ToastUtils.showShort("间隔时间太短没有奖励")
                    }else{
                        ToastUtils.showShort("间隔时间太短没有奖励")
                    }
                }
                override fun error(error: NetError) {
                    LogUtil.e(tagName, "home rewardTask" + error.msg)
                }
            })
    }

    /**
     * Binds the banner to this fragment's lifecycle. Tapping a slide opens the warning page with
     * that warning's id, the same route push intents use.
     */
    fun initYj(warns: List<Warn>) {
        requireView().findViewById<Banner<Warn, BroadCastAdapter>>(R.id.banner2).visibility = View.VISIBLE
        requireView().findViewById<Banner<Warn, BroadCastAdapter>>(R.id.banner2).setOrientation(Banner.HORIZONTAL)
        requireView().findViewById<Banner<Warn, BroadCastAdapter>>(R.id.banner2)
            .addBannerLifecycleObserver(this)
            .setAdapter(BroadCastAdapter(context, warns, true))
            .setOnBannerListener { _, position ->
                ARouter.getInstance().build("/app/yj").withString("wId", warns[position].id.toString()).navigation()
            }
            .start()
    }

    /**
     * Stores the returned image under home-bg, which blurBackgroundImg then prefers over the
     * bundled picture. A result without an image is only logged, and an error also shows its
     * message as a toast.
     */
    fun loadBackground() {
        val groupId = SPUtils.getInstance().getString("home-bg-groupId", "")
        uiViewModel.setBackground(groupId)
            .observe(this, object : UIObserver<PictureGroup?>() {
                override fun success(result: PictureGroup?) {
                    if (result != null && result.img != null) {
                        SPUtils.getInstance().put("home-bg", result.img)
                        blurBackgroundImg()
                    } else {
                        Log.e("fldy", "" + result)
                    }
                }

                override fun error(error: NetError) {
                    ToastUtils.showLong("" + error.msg)
                    Log.e("fldy", error.code.toString() + " " + error.msg)
                }
            })
    }

    override fun onRewardTaskCompleted(type: String, timerA: LottieAnimationView, timerTv: TextView) {
    }

}
