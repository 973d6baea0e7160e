/*
 * Shows one day's weather detail from a DayInfoBean and a date string passed in the fragment
 * arguments under "day" and "date". initData drives a fixed sequence: it reads the arguments,
 * blurs the background, positions the sun animation, caches the ad container, fills the views
 * through renderUI, and then decides whether to request an ad. Ads flow from checkIfShowAd to
 * loadExpressAd to showExpressAd, and showExpressAd needs the cached adContainer. The view model
 * is resolved lazily through Koin the first time uiViewModel is read.
 */
package com.ralverel.weather.ui.day

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.ifmvo.togetherad.gdt.provider.GdtProvider
import com.gallevel.conference.ui_business.ui.mvvm.BaseFragment
import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.gallevel.conference.ui_common.utils.ToastUtil
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.bean.AdCallbackResult
import com.ralverel.weather.databinding.FragmentDayBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.stat.StatInterface
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.ad.data.AdType
import java.util.Calendar
import jp.wasabeef.glide.transformations.BlurTransformation
import me.zhouzhuo.ColorConverter
import me.zhouzhuo.WeatherConverter
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DayFragment : BaseFragment<FragmentDayBinding, DayViewModel>() {
    val TAG = "DayFragment"
    private var dayWeatherBean: DayInfoBean? = null
    private var mCreativeButton: Button? = null
    private var adContainer: FrameLayout? = null
    private var mHasShowDownloadActive: Boolean = false
    private lateinit var dayBg: ImageView
    private var viewSun: SunriseView? = null
    private lateinit var ivWeather: ImageView
    private var startTime: Long = 0
    private var date: String? = null

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the delegate should only be read from
     * one thread; here that is the main thread, through the uiViewModel getter.
     */
    private val uiViewModelDelegate: Lazy<DayViewModel> = lazy(mode = LazyThreadSafetyMode.NONE) {
        getViewModel(
        )
    }

    /**
     * Arguments are read before renderUI because showDate uses the date field. adContainer is
     * assigned before checkIfShowAd so the ad callback has a container to fill. If there are no
     * arguments, dayWeatherBean stays null and renderUI draws nothing.
     */
    override fun initData() {
        setStatusVisible(View.GONE)
        arguments?.let {
            dayWeatherBean = it.getSerializable("day") as DayInfoBean
            date = it.getString("date")
        }
        LogUtil.i(date + "<<<<")
        blurBackgroundImg()
        startSunAnim(6, 20)
        adContainer = binding.adContainer
        renderUI(dayWeatherBean)
        checkIfShowAd()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_day
    }

    override fun showToolbar(): Boolean {
        return false
    }

    private fun blurBackgroundImg() {
        // A blur radius of 50 with sampling 5 is applied to the bundled image, and the result
        // becomes the scroll view's background once Glide delivers it.
        Glide.with(this.requireContext()).load(R.drawable.ic_home_bg1)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(50, 5))).into(object :
                CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: com.bumptech.glide.request.transition.Transition<in Drawable>?
                ) {
                    binding.daySv.background = resource
                }

                // Nothing is cleared here, so the blurred drawable stays as the background after
                // the request is released.
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }


    private fun renderUI(dayInfoBean: DayInfoBean?) {
        dayInfoBean?.let { it ->
            val convert = WeatherConverter()
            // The day-or-night flag and the starting weather type together choose the icon
            // resource.
            val dayOrNight = uiViewModel.spTools.dayOrNight("")
            binding.ivWeather.setImageResource(convert.convert(dayOrNight, it.beginWeatherType))
            // For example, minTemp "18" and maxTemp "26" give "18°/26°".
            binding.tvTemperature.text = it.minTemp + "°" + "/" + it.maxTemp + "°"
            binding.tvSunrise.text = it.sunrise
            binding.tvSunset.text = it.sunset
            binding.tvWindContent.text = it.wd + it.ws
            binding.tvWeek.text = it.wk
            binding.tvLunar.text = it.nlYear + " · " + it.nlyf + it.nl
            val als: String? = it.als
            // Dashes in the suitable and avoid lists become spaces, and a null list sets null
            // text.
            binding.tvYiContent.text = als?.replace("-", " ")
            val alins: String? = it.alins
            binding.tvJiContent.text = alins?.replace("-", " ")
            // When the start and end weather differ, they are joined with "转", for example "晴转多云";
            // otherwise only the start weather is shown.
            binding.tvWeather.text = if (it.beginWeather != it.endWeather) {
                it.beginWeather + "转" + it.endWeather
            } else {
                it.beginWeather
            }
            // The three air-quality views are shown only when aqiWord is present.
            if (it.aqiWord != null) {
                binding.tvAirLevel.visibility = View.VISIBLE
                binding.tvAirIndex.visibility = View.VISIBLE
                binding.tvAirLevelStamp.visibility = View.VISIBLE
                binding.tvAirIndex.text = it.aqi
                binding.tvAirLevelStamp.text = it.aqiWord
            } else {
                binding.tvAirLevel.visibility = View.GONE
                binding.tvAirIndex.visibility = View.GONE
                binding.tvAirLevelStamp.visibility = View.GONE
            }

            // The stamp background is set even when the air views are hidden, and ColorConverter
            // maps aqiWord, which may be null, to a shape drawable.
            binding.tvAirLevelStamp.background =
                resources.getDrawable(ColorConverter.getColorByAqi(it.aqiWord).shape)
            showLimitedNumber(it.limitnumber)
            showDate(date)

        }
    }

    /**
     * The text shown is the second "/"-separated segment of the date field, so "05/12" shows "12".
     * The value needs at least one slash, or split[1] goes out of range.
     */
    private fun showDate(dateString: String?) {
        if (dateString != null) {
            val split = date!!.split("/")
            val day = split[1]
            binding.tvDate.text = day
        }
    }

    private fun showLimitedNumber(limitNumbers: String?) {
        LogUtil.i("999999999", "limitNumbers:" + limitNumbers)
        // Both number views and the text are reset first, so a later call does not leave earlier
        // values on screen.
        binding.tvFirstNum.visibility = View.INVISIBLE
        binding.tvSecondNum.visibility = View.INVISIBLE
        binding.tvNo.text = ""
        if (limitNumbers.isNullOrEmpty()) {
            binding.tvNo.text = "不限行"
        } else {
            // A pair such as "1和6" puts "1" in the first view and "6" in the second.
            if (limitNumbers.contains("和")) {
                val split: List<String?> = limitNumbers.split("和")
                binding.tvFirstNum.text = split[0]
                binding.tvSecondNum.text = split[1]
                binding.tvFirstNum.visibility = View.VISIBLE
                binding.tvSecondNum.visibility = View.VISIBLE
            } else {
                // RegexUtils.isMatch needs the whole string to match, so a plain integer without a
                // leading zero, such as "3", or "0" alone goes into the first view, while "03"
                // falls through to the text branches.
                if (RegexUtils.isMatch("^(-?[1-9]\\d*)|0\$",limitNumbers)){
                    binding.tvFirstNum.text = limitNumbers
                    binding.tvFirstNum.visibility = View.VISIBLE
                }else{
                    // Text that mentions no restriction or all plates collapses to "不限行", and any
                    // other text is shown as it is.
                    if (limitNumbers.contains("不限行") || limitNumbers.contains("所有号牌")) {
                        binding.tvNo.text = "不限行"
                    }else{
                        binding.tvNo.text = limitNumbers
                    }
                }
            }
        }
    }

    /**
     * The sun position is the share of the start–end hour window already passed. At hour 13 with 6
     * and 20, that is (13-6)/(20-6) = 0.5. Hours before start give 0, hours after end give 1, and
     * nothing happens while viewSun is null.
     */
    private fun startSunAnim(start: Int, end: Int) {
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        viewSun?.let {
            if (hour < start) {
                it.sunAnim(0f)
            } else if (hour > end) {
                it.sunAnim(1f)
            } else {
                it.sunAnim((hour.toFloat() - start.toFloat()) / (end.toFloat() - start.toFloat()))
            }
        }
    }

    private fun checkIfShowAd() {
        // An ad is requested only when the host is a DayActivity whose showAd flag is true.
        if (activity is DayActivity) {
            val showAd = (activity as DayActivity).showAd
            if (showAd) {
                loadExpressAd()
            }
        }
    }

    private fun showExpressAd(ad: Any) {
        if ( AdHelper.isAd(AdType.GDT)) { // 如果配置了广点通广告，则指定广告尺寸
            // With GDT configured, the ad is square-width at the screen width in dp, with a 16:9
            // height. Integer math turns a 360 dp screen into 360×202.
            val dpSize = SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat())
            GdtProvider.NativeExpress.setAdSize(dpSize, dpSize * 9 / 16)
        }
        activity?.let {
            adContainer?.let { container ->
                AdHelper.showExpress(
                    it,
                    "day-detail",
                    ad,
                    container,
                    object : Listener {
                        override fun onLoaded() {
                            LogUtil.i(TAG, "onLoaded")
                        }

                        override fun onExposed() {
                            // Exposures and clicks each report their own stat event, and the
                            // exposure log includes the ad's hash code.
                            StatInterface.onEvent("945720798_1")
                            LogUtil.i(TAG, "曝光一次：${ad.hashCode()}")
                        }

                        override fun onClicked() {
                            StatInterface.onEvent("945720798_2")
                        }

                        override fun onRewardVerify(verify: Boolean) {
                            LogUtil.i(TAG, "onRewardVerify")
                        }

                        override fun onError(code: Int, msg: String) {
                            // A failed display shows a toast as well as logging the message.
                            ToastUtil.showToast("广告加载失败")
                            LogUtil.e(TAG, "全屏广告加载失败$msg")
                        }
                    })
            }
        }
    }


    private fun loadExpressAd() {
        activity?.let {
            // One ad is requested for the "day-detail" slot, and only the first result is shown.
            // An empty list shows nothing, and a load failure is only logged.
            AdHelper.getExpressList(it, 1, "day-detail", object : Listener {
                override fun onLoaded(ads: List<Any>) {
                    if (ads.size > 0) {
                        showExpressAd(ads[0])
                    }
                }

                override fun onError(code: Int, msg: String) {
                    LogUtil.i("fldy", "广告加载失败" + msg)
                }
            })
        }
    }

    private fun adClickedByUser(adId: String) {
        // The result is observed with the fragment as lifecycle owner, and both outcomes are only
        // logged.
        uiViewModel.adClicked(adId).observe(this, object : UIObserver<AdCallbackResult>() {
            override fun success(result: AdCallbackResult?) {
                LogUtil.i("广告点击接口，调用成功$adId")
            }

            override fun error(error: NetError) {
                LogUtil.e("广告点击接口，调用失败" + error.msg)
            }
        })
    }


    /**
     * Reading this property resolves the lazy delegate, so the Koin lookup happens on first
     * access.
     */
    override val uiViewModel: DayViewModel get() {
        return uiViewModelDelegate.value
    }
}
