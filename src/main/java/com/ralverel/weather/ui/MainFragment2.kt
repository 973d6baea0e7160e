/*
 * Drives the weather home screen: it gets a single location fix or falls back to a stored city,
 * loads home weather data through MainViewModel, and fills the current conditions, the today and
 * tomorrow cards, the life-index grid and the 24-hour and 15-day charts. The ad configuration
 * fetched at start decides whether a template ad loads into the middle container, which ad flags
 * are stored, and when the news pager gets its adapter and tabs. An AppBarLayout offset listener
 * fades the title bar and, once the header has scrolled fully away, moves the tab strip from the
 * app bar into the root frame; switchState moves it back. initData sets the call order: views must
 * be found before any listener, layout or location code touches the nullable view fields, and the
 * location client must exist before a fix is requested. Each successful load also captures a
 * screenshot of the top area, which the share button joins with a QR-code footer.
 */
package com.ralverel.weather.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.LocationManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.king.zxing.util.CodeUtils
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.gallevel.conference.ui_business.event.MsgEvent
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseFragment
import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.gallevel.conference.ui_common.utils.BlurBitmapUtil
import com.gallevel.conference.ui_common.utils.DisplayUtil
import com.gallevel.conference.ui_common.utils.NetworkUtil
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.EventFlag
import com.ralverel.weather.LifeIndexAdapter
import com.ralverel.weather.R
import com.ralverel.weather.bean.AdShowBean
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.HomeBean
import com.ralverel.weather.bean.Life
import com.ralverel.weather.bean.WeathHour24
import com.ralverel.weather.bean.Weather15
import com.ralverel.weather.bean.Weather2
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.databinding.FragmentMainBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.share.SharePopDialog
import com.ralverel.weather.ui.dialog.MMoreDialog
import com.ralverel.weather.ui.news.NewsContentFragmentAdapter
import com.ralverel.weather.ui.news.channel.ChannelBean
import com.ralverel.weather.ui.splash.TTAdManagerHolder
import com.ralverel.weather.ui.widget.ChannelView
import com.tuoweiyun.weather.R as TuoweiyunR

import java.text.SimpleDateFormat
import java.util.ArrayList

import jp.wasabeef.blurry.Blurry

import me.zhouzhuo.ColorConverter
import me.zhouzhuo.WeatherConverter
import me.zhouzhuo.weatherview24.WeatherModel24
import me.zhouzhuo.weatherview24.ZzWeatherView24
import me.zhouzhuo.zzweatherview.TempLinePainter
import me.zhouzhuo.zzweatherview.WeatherItemView
import me.zhouzhuo.zzweatherview.WeatherModel
import me.zhouzhuo.zzweatherview.ZzWeatherView

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A host can call switchState to reopen the collapsed header; it returns true only when it moved
 * the tab strip back, so the caller can tell whether the call had any effect.
 */
class MainFragment2 : BaseFragment<FragmentMainBinding, MainViewModel>(), View.OnClickListener {

    /**
     * True while the tab strip sits in flRoot and the app bar is hidden; the offset listener sets
     * it and switchState clears it.
     */
    public var isClose = false
    /**
     * Created in initLocation; startLocation would throw if it ran first, which is why initData
     * calls initLocation before checkPermissionAndRequestWeather.
     */
    private lateinit var mLocationClient: AMapLocationClient
    private var adapter: NewsContentFragmentAdapter? = null
    private var chanelArraw: ImageView? = null
    private var changedListener: AppBarLayout.OnOffsetChangedListener? = null
    private var channelView: ChannelView? = null
    private var clTop: ConstraintLayout? = null
    private var coordinator: CoordinatorLayout? = null
    private var flRoot: FrameLayout? = null
    private var header: ClassicsHeader? = null
    private var ivAddCity: ImageView? = null
    private var ivAir: ImageView? = null
    private var ivBlur: ImageView? = null
    private var ivMore: ImageView? = null
    private var ivQr: ImageView? = null
    private var ivScreenShot: ImageView? = null
    private var ivShare: ImageView? = null
    private var ivTop: ImageView? = null
    private var llContent: View? = null
    private var mTTAdNative: TTAdNative? = null
    private var midAdContainer: FrameLayout? = null
    private var rvLifeIndex: RecyclerView? = null
    private var tabLayout: TabLayout? = null
    private var tabLl: View? = null
    private var tvCurCity: TextView? = null
    private var viewPager: ViewPager? = null
    private var viewStatusBar: View? = null
    private var viewTitleBg: View? = null
    private var viewToday: View? = null
    private var viewTomorrow: View? = null
    private var weather24h: ZzWeatherView24? = null
    private var weatherView15day: ZzWeatherView? = null
    /**
     * Holds the blurred capture made in blurBackgroundImg so onDestroy can recycle it.
     */
    private var bitmap: Bitmap? = null
    override val uiViewModel: MainViewModel by viewModel()

    /**
     * Set by switchState so the offset listener does not collapse the bar again while it is being
     * re-expanded; cleared once the offset drops under 30 px.
     */
    private var isPressBack = false

    private val adId = "YOUR_AD_CODE_ID"//广告位id
    private var ivLocate: ImageView? =null
    private var tvUpdateTime: TextView? = null
    /**
     * Makes the "download active" toast appear at most once for this fragment instance, however
     * many progress callbacks arrive.
     */
    private var mHasShowDownloadActive = false
    private var mTTAd: TTNativeExpressAd? = null
    /**
     * Built once in initQr and drawn into every share footer; recycled and nulled in onDestroy.
     */
    private var qrCode: Bitmap? = null
    /**
     * The place label shown in tvCurCity; jump2DayInfoPage also passes it on as the title for the
     * day page.
     */
    private var curCity: String? = ""
    private var locationManager: LocationManager? = null
    /**
     * Milliseconds at which the ad render started, so the render callbacks can log how long
     * rendering took.
     */
    private var startTime:Long = 0
    /**
     * Screenshot taken after each successful load; while it is still null the share button does
     * nothing.
     */
    private var topBitmap: Bitmap? = null
    /**
     * Last data passed to renderUI; the network-available event reuses its updateTime for the
     * label.
     */
    private var homeBean: HomeBean? = null
    private var mAppBarLayout:AppBarLayout?=null
    companion object {
        /**
         * Held in the companion, so every instance shares them; names is what the pager, tabs and
         * channel editor use, and editNames receives the full channel list from queryNewsChannel.
         */
        var names: MutableList<ChannelBean.Channel> = mutableListOf()
        var editNames: MutableList<ChannelBean.Channel> = mutableListOf()
        const val TAG = "NewsFragmentbk3"
    }
    /**
     * The order matters: findViews fills the fields that the status bar, listener, layout-height
     * and blur steps dereference with !!, and initLocation must come before
     * checkPermissionAndRequestWeather because that may call startLocation.
     */
    override fun initData() {
        setStatusVisible(View.GONE)
        findViews(binding.flContainer)
        setStatusBarHeight()
        transparentTitleBg()
        blurBackgroundImg()
        setListener()
        setRefreshListener()
        changeFirstScreenViewHeight(binding.flContainer)
        initQr()
        // Besides storing ad flags, this is what eventually attaches the news adapter to the
        // pager, either on failure or through the ad entry for the news list.
        queryAdShowState()//获取广告配置
        initLocation()
        checkPermissionAndRequestWeather()
        // Registers the observer on dayInfoBean, which request15DaysInfo fills after each load;
        // success is ignored here because jump2DayInfoPage reads the stored value later, and only
        // failures are logged.
        observe15DaysInfo()
        uiViewModel.putFirstEntryFlag()//已经安装并启动过
    }

    /**
     * The client is built on the application context; every fix, successful or not, goes through
     * the listener to handleLocation.
     */
    private fun initLocation() {
        mLocationClient = AMapLocationClient(context?.applicationContext)
        mLocationClient.setLocationListener(object: AMapLocationListener{
            override fun onLocationChanged(location: AMapLocation?) {
                handleLocation(location)
            }
        })
    }

    /**
     * Requests one high-accuracy fix; stopLocation runs first so the client restarts with the new
     * options even if an earlier request is still active.
     */
    private fun startLocation() {
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isOnceLocation = true
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
    }

    /**
     * An errorCode of 0 counts as success: the coordinates are cached and used for the request.
     * Any other code, or a null location, falls back to the cached coordinates, where a saved
     * longitude of -1.0 means nothing was stored; with no cache the spinner is just stopped.
     * Example: a failed fix with cached 116.4/39.9 still loads weather for those coordinates.
     */
    private fun handleLocation(location: AMapLocation?) {
        if (location != null && location.errorCode == 0) {
            uiViewModel.spTools.putLongitude(location.longitude)
            uiViewModel.spTools.putLatitude(location.latitude)
            attachLocation(location.longitude, location.latitude)
        } else {
            LogUtil.e("AmapError", "location Error, ErrCode:"
                    + location?.errorCode + ", errInfo:"
                    + location?.errorInfo)
            val savedLongitude = uiViewModel.spTools.savedLongitudeValue
            val savedLatitude = uiViewModel.spTools.savedLatitudeValue
            if (savedLongitude != -1.0) {  //有缓存的位置信息就用以前的坐标
                attachLocation(savedLongitude, savedLatitude)
            } else {
                binding.refresh.isRefreshing = false
            }
        }
    }

    /**
     * A null city only stops the pull-to-refresh spinner. Every result path clears the spinner
     * too, and a non-null result also triggers the 15-day request, the render and the screenshot.
     */
    private fun requestData(city: CityInfo?) {
        if (city == null) {
            binding.refresh.isRefreshing = false
            return
        }
        // Observes with the fragment as lifecycle owner, so each call registers a fresh observer
        // on the LiveData the view model returns.
        uiViewModel.getHomeData(city).observe(this, object : UIObserver<HomeBean>() {
            override fun success(result: HomeBean?) {
                binding.refresh.isRefreshing = false
                if (result == null) {
                    binding.refresh.isRefreshing = false
                    showToast("无数据")

                } else {
                    binding.refresh.isRefreshing = false
                    request15DaysInfo()
                    showToast("刷新成功")
                    renderUI(result)
                    takeTopScreenshot()

                }
            }

            override fun error(error: NetError) {
                binding.refresh.isRefreshing = false
                LogUtil.e(error.code.toString() + error.msg)
            }

        })
        // Runs right after the request is issued, not after it returns, so the channel list is
        // fetched whether or not the weather load succeeds.
        queryNewsChannel()
    }

    /**
     * The location path turns coordinates into a city on the server side; the city in the result
     * is then stored as the current and auto-located city, which refreshCity later compares by
     * cityCode.
     */
    private fun requestDataByLocation(longitude: String, latitude: String) {
        uiViewModel.getHomeDataByLocation(longitude, latitude).observe(this, object : UIObserver<HomeBean>() {
            override fun success(result: HomeBean?) {
                binding.refresh.isRefreshing = false
                if (result == null) {
                    showToast("无数据")
                    return
                }
                // Copies the weather summary, type and temperature onto the city object before it
                // is logged and stored, so the stored city carries the latest conditions.
                val city = result.city
                city.weather = result.weather
                city.weatherType = result.weatherType
                city.temp = result.temp
                CurrentUser.logCity(city)
                uiViewModel.putAutoLocationCity(city)
                request15DaysInfo()
                showToast("刷新成功")
                renderUI(result)
                takeTopScreenshot()
                queryNewsChannel()

            }

            override fun error(error: NetError) {
                binding.refresh.isRefreshing = false
                LogUtil.e(error.code.toString() + error.msg)
            }
        })
    }

    /**
     * On success the channels are sorted, the chosen ones go to names and into the pager adapter,
     * and the full list goes to editNames; a null result changes nothing. adapter is created in
     * findViews, so this relies on findViews having run.
     */
    private fun queryNewsChannel() {
        uiViewModel.newsChannel.observe(this, object : UIObserver<ChannelBean>() {
            override fun success(result: ChannelBean?) {
                LogUtil.i("channel_data", result.toString())
                if (result == null) {
                    return
                }
                result.sort()
                names = result.myChannel
                editNames = result.channel
                adapter!!.setList(result.myChannel)
            }

            override fun error(error: NetError) {
                LogUtil.e("channel_data", error.toString())
            }
        })
    }

    /**
     * Reports an ad click for the given id; the outcome is only logged either way.
     */
    private fun adClickedByUser(adId: String) {
        uiViewModel.adClicked(adId).observe(this, object : UIObserver<Any>() {
            override fun success(result: Any?) {
                LogUtil.e("adClick Success######$adId")
            }

            override fun error(error: NetError) {
                LogUtil.e("adClick Failed######$adId$error")
            }
        })
    }

    /**
     * A failed request turns the news-list ad off and still attaches the pager adapter, so the
     * news tabs appear without an ad configuration.
     */
    private fun queryAdShowState() {
        uiViewModel.queryIfShowAd().observe(this, object : UIObserver<List<AdShowBean>>() {
            override fun error(error: NetError) {
                saveNewsAdState(false)
            }

            override fun success(result: List<AdShowBean>?) {
                // A null or empty ad configuration, like a failed request, turns the news-list ad
                // off and still sets up the pager and tabs.
                if (result == null || result.isEmpty()) {
                    saveNewsAdState(false)
                    return
                }
                saveAdShowState(result)
            }
        })
    }

    private fun saveNewsAdState(isShow: Boolean) {
        uiViewModel.putShowMessageListAd(isShow)
        // This is the only place the pager receives its adapter and the tabs are built. It runs
        // from the failed or empty-config path or from an ad entry with location "2".
        viewPager?.adapter = adapter
        setupTab()
    }

    /**
     * Each entry is dispatched by adLocation: "0" stores the splash-ad flag, "1" loads the middle
     * template ad only when shown, "2" stores the news-list flag and sets up the pager, "3" stores
     * the day-page flag; other values are ignored.
     */
    private fun saveAdShowState(result: List<AdShowBean>?) {
        if (result == null) {
            LogUtil.e("广告显示列表为空!!!!")
            return
        }
        for (adShowBean in result) {
            LogUtil.e("$adShowBean!!!!")
            val adLocation = adShowBean.adLocation
            when (adLocation) {
                "0" -> {
                    LogUtil.e("${adShowBean.isShow}是否显示开屏广告<<<")
                    // isShow must equal exactly 1 to count as shown; any other value stores false.
                    uiViewModel.putShowSplashAdValue(adShowBean.isShow == 1)
                }
                "1" -> if (adShowBean.isShow == 1) {
                    loadAd()
                }
                "2" -> saveNewsAdState(adShowBean.isShow == 1)
                "3" -> uiViewModel.putShowDayAd(adShowBean.isShow == 1)
            }
        }
    }

    /**
     * The SDK holder is initialised before a native loader is created from it, then a single
     * express ad is requested for adId.
     */
    private fun loadAd() {
        TTAdManagerHolder.init(requireContext())
        mTTAdNative = TTAdManagerHolder.get().createAdNative(requireContext())
        loadExpressAd(adId)
    }

    /**
     * Prefers the current city when it has a non-empty name; otherwise falls back to the latest
     * saved city if that has a name at all, and otherwise requests nothing.
     */
    private fun request15DaysInfo() {
        val currentCityInfo = CurrentUser.getCurrentCityInfo()
        if (currentCityInfo != null) {
            val city = currentCityInfo.city
            if (city != null) {
                if (city.isNotEmpty()) {
            uiViewModel.getDayWeatherData(currentCityInfo)
                    return
                }
            }
        }
        val latestSavedCity = uiViewModel.getLatestSavedCity()
        if (latestSavedCity?.city != null) {
            uiViewModel.getDayWeatherData(latestSavedCity)
        }
    }

    private fun observe15DaysInfo() {
        uiViewModel.dayInfoBean.observe(this, object : UIObserver<List<DayInfoBean>>() {
            override fun success(result: List<DayInfoBean>?) {}
            override fun error(error: NetError) {
                LogUtil.e("获取15日天气情况失败：" + error.code + ":" + error.msg)
            }
        })
    }

    /**
     * Fills the screen from one HomeBean: every view here is looked up through requireView, so it
     * must only run while the view exists. The data is also saved as latest city, weather type and
     * temperature through the view model.
     */
    private fun renderUI(data: HomeBean) {
        homeBean = data
        val weatherContent = requireView().findViewById<TextView>(R.id.tvWeather)
        weatherContent.text = data.weather
        // Three label states: offline shows the network warning; online without location
        // permission shows the permission hint; online with permission shows the update time, e.g.
        // an updateTime at 08:05 gives "更新于08:05".
        if (NetworkUtil.isNetAvailable()) {
            if (hasLocationPermission()) {
                tvUpdateTime?.text = "更新于${SimpleDateFormat("HH:mm").format(data.updateTime)}"
                tvUpdateTime?.setTextColor(resources.getColor(R.color.white))
            } else {
                tvUpdateTime?.text = "无法定位，请开启定位权限"
                tvUpdateTime?.setTextColor(resources.getColor(R.color.no_network_tips))
            }
        } else {
            tvUpdateTime?.text = "网络连接不可用，请检查网络设置"
            tvUpdateTime?.setTextColor(resources.getColor(R.color.no_network_tips))
        }

        val tvTop = requireView().findViewById<TextView>(R.id.tvTop)
        tvTop.text = "${data.temp}°"
        // Label rules: with a formattedAddress, show district then address; without it, show the
        // city alone when city equals district, city plus district when they differ, and the
        // province when the city is empty. Example: city "A", district "B", no address gives "A
        // B".
        curCity = if (TextUtils.isEmpty(data.city.formattedAddress)) {
            if (!TextUtils.isEmpty(data.city.city)) {
                if (data.city.city.equals(data.city.district))
                    data.city.city
                else
                    data.city.city + " ${data.city.district}"
            } else {
                data.city.provinces
            }
        } else {
            data.city.district + " ${data.city.formattedAddress}"
        }
        tvCurCity?.text = curCity
        uiViewModel.putLatestAddedCity(data.city)
        uiViewModel.putLastestWeatherInfo(data.weatherType)
        uiViewModel.putTemp("${data.temp}°")
        val tvTemperature = requireView().findViewById<TextView>(R.id.tvTemperature)
        tvTemperature.text = "${data.temp}°"
        val weather2s = data.weather2
        // Only a list of exactly two days fills the today and tomorrow cards, index 0 being today
        // and 1 tomorrow; any other size leaves those views as they were.
        if (weather2s.size == 2) {
            // WeatherConverter must be initialised before convert maps a weather type to an icon
            // resource.
            val w = WeatherConverter()
            w.init()
            val weather2Today = weather2s[0]
            val tvWindAndHumidity = requireView().findViewById<TextView>(R.id.tvWindAndHumidity)
            // Wind direction, wind speed and humidity are joined into one line, e.g. wd "东风", ws
            // "3级", sd "60%" gives "东风3级   湿度60%".
            tvWindAndHumidity.text = weather2Today.wd + weather2Today.ws + "   湿度" + data.sd
            val tvTodayBottom = requireView().findViewById<TextView>(R.id.tvTodayBottom)
            tvTodayBottom.text =
                "今天\n${weather2Today.maxTemp}°/${weather2Today.minTemp}°"
            val tvTodayWeather = requireView().findViewById<TextView>(R.id.tvTodayWeather)
            tvTodayWeather.text = weather(weather2Today)
            val tvTodayLevel = requireView().findViewById<TextView>(R.id.tvTodayLevel)
            tvTodayLevel.text = weather2Today.aqiWord
            // ColorConverter maps the air-quality word to both a badge background (shape) and an
            // icon (img), used for the cards and ivAir.
            tvTodayLevel.background =
                resources.getDrawable(ColorConverter.getColorByAqi(weather2Today.aqiWord).shape)
            val ivTodayBottom = requireView().findViewById<ImageView>(R.id.ivTodayBottom)
            ivTodayBottom.setImageResource(w.convert(weather2Today.sunriseType))

            val tvAqi = requireView().findViewById<TextView>(R.id.tvAqi)
            tvAqi.text = weather2Today.aqiWord + "\n" + data.aqiPm25
            ivAir?.setImageResource(ColorConverter.getColorByAqi(weather2Today.aqiWord).img)
            ivTop?.setImageResource(w.convert(weather2Today.sunriseType))
            val weather2Tomorrow = weather2s[1]
            val tvTomorrowBottom = requireView().findViewById<TextView>(R.id.tvTomorrowBottom)
            tvTomorrowBottom.text = "明天\n${weather2Tomorrow.maxTemp}°/${weather2Tomorrow.minTemp}°"
            val tvTomorrowWeather = requireView().findViewById<TextView>(R.id.tvTomorrowWeather)
            tvTomorrowWeather.text = weather(weather2Tomorrow)
            val tvTomorrowLevel = requireView().findViewById<TextView>(R.id.tvTomorrowLevel)
            tvTomorrowLevel.text = weather2Tomorrow.aqiWord
            tvTomorrowLevel.background =
                resources.getDrawable(ColorConverter.getColorByAqi(weather2Tomorrow.aqiWord).shape)
            tvTodayLevel.background =
                resources.getDrawable(ColorConverter.getColorByAqi(weather2Today.aqiWord).shape)
            val ivTomorrowBottom = requireView().findViewById<ImageView>(R.id.ivTomorrowBottom)
            ivTomorrowBottom.setImageResource(w.convert(weather2Tomorrow.sunriseType))

        }
        // The life-index grid is rebuilt on every render.
        updateLifeIndex(data.lifeList)
        val tvSunRise = requireView().findViewById<TextView>(R.id.tvSunRise)
        tvSunRise.text = data.sunupTime

        val tvSunSet = requireView().findViewById<TextView>(R.id.tvSunset)
        tvSunSet.text = data.sunsetTime
        // The charts are only redrawn for non-empty lists, so an empty hourly or 15-day list
        // leaves the previous chart on screen.
        if (data.weathHour24.isNotEmpty()) {
            setup24hForecast(data.weathHour24)
        }
        if (data.weather15.isNotEmpty()) {
            setup15DaysForecast(data.weather15)
        }

    }

    /**
     * Builds the day's weather text: when daytime and night differ it shows "X转Y", e.g. "晴" and
     * "多云" give "晴转多云"; when equal only the daytime value is shown.
     */
    private fun weather(w: Weather2): String {
        return if (w.sunrise != w.sunset) {
            "${w.sunrise}转${w.sunset}"
        } else {
            "${w.sunrise}"
        }
    }

    /**
     * Maps the air-quality word to one of four icons, with ic_air1 for any word not listed.
     */
    private fun setAirStatusImg(aqiWord: String) {
        if (ivAir != null) {
            val resId: Int = when (aqiWord) {
                "良" -> R.drawable.ic_air2
                "重度" -> R.drawable.ic_air4
                "轻度" -> R.drawable.ic_air3
                else -> R.drawable.ic_air1
            }
            ivAir?.setImageResource(resId)
        }

    }

    /**
     * Coordinates are sent as their Double string form, e.g. 116.4 becomes "116.4".
     */
    private fun attachLocation(longitude: Double, latitude: Double) {
        requestDataByLocation(longitude.toString(), latitude.toString())
    }

    override fun layoutId(): Int {
        return R.layout.fragment_main
    }

    override fun showToolbar(): Boolean {
        return false
    }

    /**
     * Handles two events: a network change refreshes the update-time label, and an added city
     * switches the screen to that city.
     */
    override fun onMessageEvent(event: MsgEvent) {
        val flag = event.flag
        if (flag == EventFlag.netAvailable) {
            if (NetworkUtil.isNetAvailable()) {
                // Before anything has been rendered homeBean is null, so the current time is shown
                // instead.
                tvUpdateTime?.text = "更新于${SimpleDateFormat("HH:mm").format(homeBean?.updateTime?: System.currentTimeMillis())}"
                tvUpdateTime?.setTextColor(resources.getColor(R.color.white))
            } else {
                tvUpdateTime?.text = "网络连接不可用，请检查网络设置"
                tvUpdateTime?.setTextColor(resources.getColor(R.color.no_network_tips))
            }
        } else if (flag == EventFlag.addCityByName) {
            // A city without a name is ignored; otherwise it becomes the current city, data and
            // news reload, and the label changes at once, before the new data arrives.
            val msgData = event.msgData
            if (msgData is CityInfo) {
                val cityInfo = msgData
                val city = cityInfo.city
                if (city == null || city.length == 0) return
                CurrentUser.logCity(cityInfo)
                refreshCity(cityInfo)
                if (adapter != null) adapter!!.refreshNews()
                curCity = city
                tvCurCity?.text = curCity
            }
        }
    }

    /**
     * Uses a five-column grid; a new layout manager and adapter are installed on each call.
     */
    private fun updateLifeIndex(lifeList: List<Life>) {
        rvLifeIndex!!.layoutManager = GridLayoutManager(context, 5)
        val lifeIndexAdapter = LifeIndexAdapter()
        rvLifeIndex!!.adapter = lifeIndexAdapter
        lifeIndexAdapter.setData(lifeList as ArrayList<Life>)
    }

    /**
     * The listener reads the absolute offset, fades the title bar, and only enables
     * pull-to-refresh within 5 px of fully expanded so the refresh gesture does not fight the
     * scroll.
     */
    private fun setListener() {
        changedListener =
            AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout?, offset: Int ->
                val verticalOffset = Math.abs(offset)
                LogUtil.i("NewsFragmentbk3", "onOffsetChanged:$offset")
                if (verticalOffset < 30) {
                    isPressBack = false
                }
                // Collapses when the scroll distance equals the content height, e.g. llContent 800
                // px high and offset -800; the tab strip is then moved into flRoot and the app bar
                // hidden until switchState reverses it.
                if (llContent!!.height - verticalOffset == 0 && verticalOffset != 0 && !isClose && !isPressBack) {
                    LogUtil.i("NewsFragmentbk3", "onOffsetChanged 关闭")
                    isClose = true
                    mAppBarLayout!!.setExpanded(false)
                    mAppBarLayout!!.removeView(tabLl)
                    flRoot!!.addView(tabLl)
                    mAppBarLayout!!.visibility = View.GONE
                }
                changeTransparency(verticalOffset)
                binding.refresh.isEnabled = verticalOffset <= 5
            }
        mAppBarLayout!!.addOnOffsetChangedListener(changedListener)
        chanelArraw!!.setOnClickListener(this)
    }

    /**
     * A pull refreshes whatever CurrentUser holds as the current city.
     */
    private fun setRefreshListener() {
        binding.refresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            refreshCity(CurrentUser.getCurrentCityInfo())
        })
    }

    /**
     * When the city matches the stored auto-located city by cityCode and has a formattedAddress,
     * the location is fetched again; otherwise the city is loaded by name. That branch reads
     * CurrentUser rather than the argument, which works because callers log the city as current
     * first.
     */
    private fun refreshCity(cityInfo: CityInfo?) {
        val autoLocatedCity = uiViewModel.getAutoLocationCity()
        if (autoLocatedCity != null && cityInfo?.formattedAddress != null && autoLocatedCity.cityCode == cityInfo?.cityCode) {
            //如果自动获得的城市存在
            checkPermissionAndRequestWeather()
        } else {
            requestData(CurrentUser.getCurrentCityInfo())
        }
    }

    /**
     * Reverses the collapse: isPressBack is set first so the offset listener cannot collapse again
     * during the expand animation, then the tab strip goes back into the app bar.
     */
    fun switchState(): Boolean {
        if (isClose) {
            isPressBack = true
            mAppBarLayout!!.visibility = View.VISIBLE
            mAppBarLayout!!.setExpanded(true, true)
            flRoot!!.removeView(tabLl)
            mAppBarLayout!!.addView(tabLl)
            isClose = false
            return true
        }
        return false
    }

    /**
     * The news adapter is built with the latest saved city name and the tabs are linked to the
     * pager here, but the pager only receives the adapter later in saveNewsAdState; with
     * autoRefresh the tabs fill in when it does.
     */
    private fun findViews(flContainer: View) {
        viewStatusBar = flContainer.findViewById(R.id.viewStatusBar)
        viewTitleBg = flContainer.findViewById(R.id.viewTitleBg)
        rvLifeIndex = flContainer.findViewById(R.id.rvLifeIndex)
        weatherView15day = flContainer.findViewById(R.id.weather_view)
        clTop = flContainer.findViewById(R.id.clTop)
        viewPager = flContainer.findViewById(R.id.view_pager)

        val city = uiViewModel.getLatestSavedCity()
        adapter = NewsContentFragmentAdapter(childFragmentManager, city?.city)
        tabLl = flContainer.findViewById(R.id.tab_ll)
        tabLayout = flContainer.findViewById(R.id.tabs)
        tabLayout?.setupWithViewPager(viewPager, true)
        flRoot = flContainer.findViewById(R.id.fl_root)
        midAdContainer = flContainer.findViewById(R.id.viewMidAd)
        mAppBarLayout = flContainer.findViewById(R.id.appBar)
        // Assumes the app bar sits in a CoordinatorLayout with an AppBarLayout.Behavior; the drag
        // callback lets the user drag the bar directly at any time.
        val params = mAppBarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as AppBarLayout.Behavior?
        behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                //允许拖动
                return true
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
        // The share button and the QR view come from the other R class, so their ids are resolved
        // through TuoweiyunR.
        ivShare = flContainer.findViewById(TuoweiyunR.id.ivShare)
        ivShare?.setOnClickListener(this)
        ivScreenShot = flContainer.findViewById(R.id.ivScreenShot)
        ivQr = flContainer.findViewById(TuoweiyunR.id.ivQr)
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
     * Makes the top block fill the first screen: screen height minus status bar, toolbar and, when
     * shown, navigation bar. Example: 2340 - 80 - 150 - 130 = 1980 px.
     */
    private fun changeFirstScreenViewHeight(flContainer: View) {
        val navBarShow = DisplayUtil.isNavBarShow(requireActivity(), flContainer)
        LogUtil.e("tagg", "$navBarShow<<<")
        val layoutParams = clTop!!.layoutParams
        //动态修改cltop高度，需要屏幕高度-底部虚拟导航栏高度
        layoutParams.height = (ScreenUtils.getScreenHeight() - DisplayUtil.getStatusBarHeight(requireContext())
                - DisplayUtil.getToolbarHeight(requireContext())
                - if (navBarShow) DisplayUtil.getNavBarHeight(requireContext()) else 0)
        clTop!!.layoutParams = layoutParams
    }

    /**
     * The title background starts fully transparent and becomes visible only as the content
     * scrolls.
     */
    private fun transparentTitleBg() {
        viewStatusBar!!.alpha = 0f
        viewTitleBg!!.alpha = 0f
    }


    /**
     * Opacity grows linearly with the scroll distance over 1000 px, e.g. an offset of 250 gives
     * alpha 0.25 for the status bar, title background and blurred image.
     */
    private fun changeTransparency(verticalOffset: Int) {
        val percentage = verticalOffset * 1.0f / 1000
        viewStatusBar!!.alpha = percentage
        viewTitleBg!!.alpha = percentage
        ivBlur!!.alpha = percentage
    }

    /**
     * Sizes the placeholder to the real status bar height so the title bar content sits below it.
     */
    private fun setStatusBarHeight() {
        val layoutParams = viewStatusBar!!.layoutParams
        layoutParams.height = DisplayUtil.getStatusBarHeight(requireActivity())
        viewStatusBar!!.layoutParams = layoutParams
    }

    /**
     * Items in the 15-day chart open the day page at their position.
     */
    private fun setup15DaysForecast(data: List<Weather15>) {
        weatherView15day!!.setList(update15dWeather(data))
        weatherView15day!!.setLineType(TempLinePainter.LINE_TYPE_CURVE) //默认为曲线，可以设置为折线
        weatherView15day!!.setLineWidth(6f) //设置线的宽度
        weatherView15day!!.setDayAndNightLineColor(Color.parseColor("#ffd853"), Color.parseColor("#7cadff"))
        weatherView15day!!.postInvalidate()

        //设置item的点击事件
        weatherView15day!!.setOnWeatherItemClickListener(object : ZzWeatherView.OnWeatherItemClickListener {
            override fun onItemClick(view: WeatherItemView, pos: Int, weatherModel: WeatherModel) {
                jump2DayInfoPage(pos)
            }
        })
    }

    /**
     * Maps each day to a chart model: date, weekday, day and night weather, wind and air level,
     * with the high and low temperatures converted to Int for the day and night lines.
     */
    private fun update15dWeather(data: List<Weather15>): List<WeatherModel> {
        val thread = Thread.currentThread()
        LogUtil.e(thread.name + "::log")
        val mList: MutableList<WeatherModel> = ArrayList()
        var i = 0
        val n = data.size
        while (i < n) {
            val weather15 = data[i]
            val model = WeatherModel()
            val day = weather15.dataTime
            model.setDate(day)
            model.setWeek(weather15.weekName)
            model.setDayWeather(weather15.sunriseType)
            model.setDayTemp(weather15.maxTemp.toInt())
            model.setNightTemp(weather15.minTemp.toInt())
            model.setNightWeather(weather15.sunsetType)
            model.setWindOrientation(weather15.wd)
            model.setWindLevel(weather15.ws)
            model.setAirLevel(weather15.aqiWord)
            mList.add(model)
            i++
        }
        return mList
    }

    /**
     * Adding a city and tapping the city name both open the city page; share only acts once a
     * screenshot exists; the today and tomorrow cards open the day page at index 0 and 1.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivAddCity, R.id.tvCurCity -> {
                Navigator.to("/weather/city")
            }
            R.id.ivMore -> {
                showMoreDialog()
            }
            TuoweiyunR.id.ivShare -> {
                val screenShot = topBitmap
                if (screenShot != null) {
                    shareScreen(screenShot)

                }
            }
            R.id.iv_news_chanel -> newsChannelClicked()
            R.id.viewToday -> jump2DayInfoPage(0)
            R.id.viewTomorrow -> jump2DayInfoPage(1)
        }
    }

    /**
     * Reads the last value of dayInfoBean without waiting; a missing list shows a toast, and an
     * index past its end, e.g. 1 on a one-day list, is ignored.
     */
    private fun jump2DayInfoPage(i: Int) {
        val resultData = uiViewModel.dayInfoBean.value
        if (resultData?.data == null) {
            Toast.makeText(requireContext(), "数据为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (i >= resultData.data!!.size) return
        //0为今天
        Navigator.toDayInfoActivity(resultData.data, i, curCity)
    }

    /**
     * Makes a 70 dp QR code of the share link with the launcher icon as its logo, reused for every
     * share image.
     */
    private fun initQr() {
        qrCode = CodeUtils.createQRCode(ApiConstants.shareH5Url,
            SizeUtils.dp2px(70f), R.mipmap.ic_launcher)
    }
    /**
     * The share and more buttons are hidden during capture so they do not appear in the image,
     * then shown again.
     */
    private fun takeTopScreenshot() {
        changeRightTopButtonsVisibility(false)
        topBitmap = BlurBitmapUtil.takeScreenShotWithoutToolbar(requireActivity())
        changeRightTopButtonsVisibility(true)
    }

    /**
     * Stacks the stored top screenshot over the QR footer and opens the share dialog with the
     * result.
     */
    private fun shareScreen(topScreenshot: Bitmap) {
        val shareImg = concatBitmap(topScreenshot, createBitmapFromLayoutWithText())

        showShareDialog(shareImg)
    }

    private fun showShareDialog(shareImg: Bitmap) {
        SharePopDialog.Builder(requireContext()).setBitmap(shareImg).build()
    }

    /**
     * Inflates the share footer, measures it at exactly screen width by 100 dp, lays it out at the
     * origin and draws it into a new ARGB_8888 bitmap; the 100 dp must match the extra height
     * concatBitmap adds.
     */
    private fun createBitmapFromLayoutWithText(): Bitmap {
        val layoutInflater =
            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewGroup = ConstraintLayout(requireContext())
        layoutInflater.inflate(R.layout.layout_share_bottom, viewGroup, true)
        val ivQr = viewGroup.findViewById<ImageView>(TuoweiyunR.id.ivQr)
        ivQr.setImageBitmap(qrCode)
        viewGroup.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT)
        viewGroup.measure(
            View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(100f), View.MeasureSpec.EXACTLY)
        )
        //布局位于（0,0）
        viewGroup.layout(0,
            0,
            viewGroup.measuredWidth,
            viewGroup.measuredHeight
        )

        val bitmap = Bitmap.createBitmap(viewGroup.measuredWidth,
            viewGroup.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        viewGroup.draw(canvas)
        return bitmap
    }

    /**
     * Makes a bitmap the background's width and its height plus 100 dp, then draws the footer just
     * below the background. Example: a 1080x1900 screenshot at density 3 gives 1080x2200 with the
     * footer at y = 1900.
     */
    private fun concatBitmap(background: Bitmap, foreground: Bitmap): Bitmap {
        val bgWidth = background.width
        val bgHeight = background.height
        val newHeight = bgHeight + SizeUtils.dp2px(100f)
        val newmap = Bitmap.createBitmap(bgWidth, newHeight, Bitmap.Config.ARGB_8888)
        val cv = Canvas(newmap)
        cv.drawBitmap(background, 0f, 0f, null)
        cv.drawBitmap(foreground, 0f, bgHeight.toFloat(), null)
        cv.save()
        cv.restore()
        return newmap
    }

    /**
     * Toggles share and more together, using GONE so they take no space while hidden.
     */
    private fun changeRightTopButtonsVisibility(show: Boolean) {
        if (show) {
            ivShare?.visibility = View.VISIBLE
            ivMore?.visibility = View.VISIBLE
        } else {
            ivShare?.visibility = View.GONE
            ivMore?.visibility = View.GONE
        }
    }

    /**
     * Places the popup near the top right: x is screen width minus 105 dp, e.g. 1080 - 315 = 765
     * px at density 3, and y is the toolbar height plus 10 dp.
     */
    private fun showMoreDialog() {
        val mMoreDialog = MMoreDialog(requireContext())
        mMoreDialog.showPop(binding.flContainer,
            ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f) - SizeUtils.dp2px(5f),
            DisplayUtil.getToolbarHeight(requireContext()) + SizeUtils.dp2px(10f)
        )
    }

    /**
     * The channel editor is created and added to flRoot only once; later taps just show it again
     * and bring it to the front.
     */
    private fun newsChannelClicked() {
        if (channelView == null) {
            channelView = ChannelView(requireContext())
            channelView!!.setOnChannelViewListener(object : ChannelView.OnChannelViewListener {
                override fun onViewClose() {
                    // On close the pager takes the edited names and the channel types are sent as
                    // a comma list, e.g. types 1, 5 and 9 give "1,5,9". An empty list leaves ids
                    // empty, so no request is sent.
                    adapter!!.setList(names)
                    var ids = ""
                    for (channel in names) {
                        ids += "${channel.type},"
                    }
                    if (ids.endsWith(",")) {
                        ids = ids.substring(0, ids.length - 1)
                        uiViewModel.editNewsChannel(ids)
                            .observe(this@MainFragment2, object : UIObserver<Any>() {
                                override fun success(result: Any?) {

                                }

                                override fun error(error: NetError) {

                                }

                            })
                    }

                }

                override fun onSelectedChannel(selectedChannel: ChannelBean.Channel) {
                    // Jumps the pager to the tab whose channel equals the selected one in the
                    // adapter's list.
                    val selectIndex = adapter!!.names.indexOf(selectedChannel)
                    viewPager!!.currentItem = selectIndex
                }
            })
            flRoot!!.addView(channelView)
        } else {
            channelView!!.visibility = View.VISIBLE
            channelView!!.bringToFront()
        }

    }

    /**
     * One inflated TextView serves as the custom view of whichever tab is selected. When the first
     * channel is named "本地" its title shows the saved city name, or the province when the city has
     * no name.
     */
    private fun setupTab() {
        val tabInflater = LayoutInflater.from(context)
        val tabTitle = tabInflater.inflate(R.layout.tab_item, null) as TextView
        if (names.isNotEmpty()) {
            if (TextUtils.equals("本地", names[0].name)) {
                val city = uiViewModel.getLatestSavedCity()
                val locationCity = if( city?.city != null) city.city else city?.provinces
                tabTitle.text = locationCity
            } else {
                tabTitle.text = names[0].name
            }
            tabLayout?.getTabAt(0)?.customView = tabTitle
        }
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The "本地" tab keeps the city name already in the shared title view instead of
                // showing its own text.
                if (tab.text.toString() != "本地") {
                    tabTitle.text = tab.text
                }
                tab.customView = tabTitle
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Hourly chart with line type 1 and the same colour for the day and night lines.
     */
    private fun setup24hForecast(data24: List<WeathHour24>) {
        weather24h!!.setLineType(1) //默认为曲线，可以设置为折线
        weather24h!!.setLineWidth(6f) //设置线的宽度
        weather24h!!.setDayAndNightLineColor(Color.parseColor("#7cadff"), Color.parseColor("#7cadff"))
        weather24h!!.setList(update24h(data24))
        weather24h!!.postInvalidate()
    }

    /**
     * Maps each hourly item's time, weather type, temperature as Int, wind and air level into a
     * chart model.
     */
    private fun update24h(data24: List<WeathHour24>): List<WeatherModel24> {
        val mList: MutableList<WeatherModel24> = ArrayList()
        for (i in data24.indices) {
            val item = data24[i]

            val model = WeatherModel24()
            model.setHourTime(item.dateTime)
            model.setDayWeather(item.weatherType)
            model.setDayTemp(item.temp.toInt())
            //夜间温度和天气使用固定值
            model.setNightTemp(5)
            model.setNightWeather("晴")
            model.setWindLevel(item.ws)
            model.setAirLevel(item.aqiWord)
            mList.add(model)
        }
        return mList
    }

    /**
     * Posting defers the capture until ivBlur has been laid out; Blurry blurs its current content
     * at radius 10 with sampling 4, and the result starts at alpha 0 so changeTransparency fades
     * it in.
     */
    private fun blurBackgroundImg() {
        if (ivBlur != null) {
            ivBlur?.post {
                //处理图片
                bitmap = Blurry.with(context)
                    .radius(10)
                    .sampling(4)
                    .capture(ivBlur)
                    .get()
                ivBlur?.setImageDrawable(BitmapDrawable(requireContext().resources, bitmap))
                ivBlur?.alpha = 0f
            }
        }
    }

    /**
     * Recycles the blurred background and the QR bitmap before the fragment goes away.
     */
    override fun onDestroy() {
        if (bitmap != null) bitmap!!.recycle()
        if (qrCode != null) qrCode!!.recycle()
        qrCode = null
        super.onDestroy()
    }


    /**
     * 加载个性化模板广告
     */
    private fun loadExpressAd(codeId: String) {
        // Clears any earlier ad before a new one is requested.
        midAdContainer?.removeAllViews()
        //创建广告请求参数AdSlot
        //计算宽高
        val screenWidth = ScreenUtils.getScreenWidth()
        val adViewWidth = screenWidth - SizeUtils.dp2px(10f)
        // The requested width is in dp: screen width minus 10 dp, converted, e.g. 1080 px minus 30
        // px at density 3 gives 350 dp; a height of 0 lets the SDK pick it.
        val expressViewWidth = SizeUtils.px2dp(adViewWidth.toFloat())
        val expressViewHeight = 0f //0表示高度自适应
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId) //广告位id
            .setAdCount(1) //请求广告数量
            .setExpressViewAcceptedSize(expressViewWidth.toFloat(), expressViewHeight) //期望模板广告view的size,单位dp
            .build()
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                ToastUtils.showShort("load error : $code, $message")
                midAdContainer?.removeAllViews()
            }

            // Only the first returned ad is used; rendering is asynchronous and its view is added
            // in onRenderSuccess.
            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                if (ads.isEmpty()) {
                    return
                }
                mTTAd = ads[0]
                bindAdListener(mTTAd!!)
                startTime = System.currentTimeMillis()
                mTTAd?.render()
            }
        })
    }

    /**
     * 设置广告的交互监听
     */
    private fun bindAdListener(ad: TTNativeExpressAd) {
        // A click is reported through adClickedByUser; render results are timed from startTime and
        // logged.
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                adClickedByUser(adId)
            }

            override fun onAdShow(view: View, type: Int) {
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime))
                ToastUtils.showShort(msg + " code:" + code)
            }

            // Replaces any previous content of the container with the rendered ad view.
            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime))
                midAdContainer?.removeAllViews()
                midAdContainer?.addView(view)
            }
        })
        bindDislike(ad)
        // The download listener is only attached to ads whose interaction type is a download.
        if (ad.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return
        }
        ad.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {
                ToastUtils.showShort("点击开始下载", 1)
            }

            override fun onDownloadActive(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String,
            ) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true
                    ToastUtils.showShort("下载中，点击暂停", 1)
                }
            }

            override fun onDownloadPaused(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String,
            ) {
                ToastUtils.showShort("下载暂停，点击继续", 1)
            }

            override fun onDownloadFailed(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String,
            ) {
                ToastUtils.showShort("下载失败，点击重新下载", 1)
            }

            override fun onInstalled(fileName: String, appName: String) {
                ToastUtils.showShort("安装完成，点击图片打开", 1)
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                ToastUtils.showShort("点击安装", 1)
            }
        })
    }

    /**
     * Counts as granted only when both fine and coarse location permissions are granted.
     */
    private fun hasLocationPermission() =
        ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * Below API 23 permissions are granted at install, so the fix starts directly. Without
     * permission the saved city is loaded, or with no saved city the add-city page opens; the
     * locate icon is hidden in that case.
     */
    private fun checkPermissionAndRequestWeather() {

        locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasLocationPermission()) {
                LogUtil.e("无定位权限。。。")
                //如果没有添加城市
                val city = uiViewModel.getLatestSavedCity()
                if (city == null) {
                    Navigator.to("/weather/add")
                }else{
                    requestData(city)
                }
                ivLocate?.visibility = View.GONE
                binding.refresh.isRefreshing = false

            } else {
                LogUtil.e("有定位权限。。。")
                startLocation()
                ivLocate?.visibility = View.VISIBLE
            }
        } else {
            startLocation()
            ivLocate?.visibility = View.VISIBLE
        }
    }

    /**
     * Uses the network provider's last known fix with the same caching and fallback as
     * handleLocation, including the -1.0 check for no saved coordinates.
     */
    @SuppressLint("MissingPermission")
    private fun getLocationByLocalManager(locationManager: LocationManager) {
        val location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        if (location != null) {
            uiViewModel.spTools.putLongitude(location.longitude)
            uiViewModel.spTools.putLatitude(location.latitude)
            attachLocation(location.longitude, location.latitude)
        } else {
            val savedLongitude = uiViewModel.spTools.savedLongitudeValue
            val savedLatitude = uiViewModel.spTools.savedLatitudeValue
            if (savedLongitude != -1.0) {  //有缓存的位置信息就用以前的坐标
                attachLocation(savedLongitude, savedLatitude)
            } else {
                binding.refresh.isRefreshing = false
            }
        }
    }

    /**
     * Choosing any dislike reason removes the ad from the middle container.
     */
    private fun bindDislike(ad: TTNativeExpressAd) {
        ad.setDislikeCallback(requireActivity(), object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String) {
                if (midAdContainer != null) {
                    midAdContainer?.removeAllViews()
                }
            }

            override fun onCancel() {}
            override fun onRefuse() {}
        })
    }

}
