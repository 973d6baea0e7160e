/*
 * Shows weather warning details for the saved city. initData styles the status bar, fills the
 * title from the city saved in spTools, then starts two independent async loads. One requests
 * warnings for wId and builds a banner with one page per warning. The other fetches a native
 * express ad and shows it in adContainer. wId is read when loadData runs, so it must already hold
 * the warning id by then.
 */
package com.ralverel.weather.ui.yj

import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.ifmvo.togetherad.gdt.provider.GdtProvider
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.ToastUtil
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.Warn
import com.ralverel.weather.databinding.ActivityYjBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.stat.StatInterface
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.ad.data.AdType
import com.youth.banner.indicator.CircleIndicator

import org.koin.androidx.viewmodel.ext.android.viewModel

class YjActivity : BaseActivity<ActivityYjBinding, YjViewModel>() {
    val TAG = "YjActivity"
    @JvmField
    var wId:String = ""

    var city: CityInfo? = null

    /**
     * Koin resolves the view model lazily on first access, and uiViewModel hands it to
     * BaseActivity.
     */
    private val yjViewModel by viewModel<YjViewModel>()

    override val uiViewModel: YjViewModel get() {
        return yjViewModel
    }

    override fun initData() {
        setStatusVisible(View.GONE)
        // With dark font off, the status bar icons are light, for the screen's own dark header.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        initView()
        loadData()
        loadExpressAd();
    }

    /**
     * 请求预警数据
     */
    fun loadData() {
        // The observer is bound to this activity's lifecycle, and UIObserver routes each result to
        // either success or error.
        uiViewModel.warnings(wId).observe(this, object : UIObserver<List<Warn>?>() {
            override fun success(result: List<Warn>?) {
                // The banner is built only when at least one warning arrives; a null or empty list
                // is just logged and the banner stays unconfigured.
                if(result != null&& result!!.size >0){
                    initBanner(result)
                }else{
                    Log.e("fldy","" + result)
                }
            }

            override fun error(error: NetError) {
                // A failed request shows its message in a long toast and logs the code with the
                // message.
                ToastUtils.showLong("" + error.msg)
                Log.e("fldy","" + error.code + " " + error.msg)
            }

        })
    }


    fun initView() {
        city = uiViewModel.spTools.getSavedCityInfo()
        if(city != null){
            binding.titleName.setText("${city?.getDisplayAddress()}")
            // titleLocate is only ever made visible here and never hidden, so for a non-local city
            // it keeps its layout visibility.
            if(city?.isLocal() == true){
                binding.titleLocate.visibility = View.VISIBLE
            }
        }
        /* 返回 */
        binding.titleBack.setOnClickListener { finish() }
    }

    fun initBanner(datas:List<Warn>) {
        val params = binding.banner.layoutParams
        // The height is four fifths of the screen width, multiplied before the integer division;
        // for example, 1080 px gives 864 px.
        params.height = ScreenUtils.getScreenWidth() * 4 / 5
        binding.banner.layoutParams = params
        // Auto loop is off, so pages change only by swiping, and the lifecycle observer ties the
        // banner to this activity's lifecycle.
        binding.banner.isAutoLoop(false)
            .addBannerLifecycleObserver(this)
            .setAdapter(BroadCastAdapter(this,datas))
            .setIndicator(CircleIndicator(this))
            .setOnBannerListener { data, position ->
            }.start()
    }


    /**
     * 展示信息流广告
     *
     * @param ads 广告对象
     */
    private fun showExpressAd(ads : Any) {

        val adContainer = binding.adContainer
        if (AdHelper.isAd(AdType.GDT)) {
            // For GDT, the ad width is the full screen width in dp and the height is 16:9; for
            // example, 360 dp gives 360 * 9 / 16 = 202 dp.
            val px2dp = SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat())
            GdtProvider.NativeExpress.setAdSize(px2dp, px2dp * 9 / 16)
        }
        // The "yj-detail" placement matches the one used to fetch the ad in loadExpressAd.
        AdHelper.showExpress(this, "yj-detail", ads,adContainer, object : Listener {
            override fun onLoaded() {
                LogUtil.i(TAG, "onLoaded")
            }

            override fun onExposed() {
                // Exposure and click report separate stat events.
                StatInterface.onEvent("945720798_1")
                LogUtil.i(TAG, "曝光一次：" + ads.hashCode())
            }

            override fun onClicked() {
                StatInterface.onEvent("945720798_2")
            }

            override fun onRewardVerify(reward: Boolean) {
                LogUtil.i(TAG, "onRewardVerify")
            }

            override fun onError(code: Int, message: String) {
                ToastUtil.showToast("广告加载失败")
                LogUtil.e(TAG, "全屏广告加载失败" + message)
            }
        })
    }

    /**
     * 加载信息流广告
     */
    private fun loadExpressAd() {
        // Only one ad is requested, and only the first ad in the result is shown; an empty list
        // shows nothing.
        AdHelper.getExpressList(this, 1,
            "yj-detail", object : Listener {
                override fun onLoaded(ads: List<Any>) {
                    if (ads.size > 0) {
                        showExpressAd(ads[0])
                    }
                }

                override fun onError(code: Int, message: String) {
                    LogUtil.i("fldy", "code：" + code + "广告加载失败" + message)
                }
            })
    }

    override fun layoutId(): Int {
        return R.layout.activity_yj
    }

    /**
     * The base toolbar is turned off because the layout has its own title bar with a back button.
     */
    override fun showToolbar(): Boolean {
        return false
    }
}
