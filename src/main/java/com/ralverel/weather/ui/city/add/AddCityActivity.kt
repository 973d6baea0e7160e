/*
 * Screen for picking a city to add: it reads the city catalogue from a SharedPreferences entry
 * keyed by the current month, or fetches it through the view model and caches it there, then shows
 * a grid of hot cities and a search list driven by the text field. Both lists call addCityToList,
 * which asks the view model to add the city. On success it marks the city as added in the cached
 * JSON through update and returns to the main screen. The view model receives the catalogue
 * through recordCityInfo and answers later searches and the emptiness check that network
 * reconnection uses.
 */
package com.ralverel.weather.ui.city.add

import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View

import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.EventFlag
import com.ralverel.weather.R
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.CityListBean
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.databinding.ActivityAddCityBinding
import com.ralverel.weather.network.NetCode
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.stat.StatInterface
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener

import jp.wasabeef.glide.transformations.BlurTransformation

import org.koin.androidx.viewmodel.ext.android.viewModel

class AddCityActivity : BaseActivity<ActivityAddCityBinding, AddCityViewModel>(),
    NetworkUtils.OnNetworkStatusChangedListener {
    override fun layoutId(): Int = R.layout.activity_add_city

    override val uiViewModel: AddCityViewModel by viewModel()
    private lateinit var searchResultCityAdapter: SearchResultCityAdapter
    private val TAG = "AddCityActivity"

    /**
     * Cache key made of a four-digit year, a hyphen and a two-digit month, fixed when the activity
     * is created, so the catalogue is cached again once a month.
     */
    val all_city_key =
        TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM")

    override fun showToolbar(): Boolean {
        return false
    }

    /**
     * The search adapter is built after the text listener is attached; this works only because no
     * text change is delivered before initSearchResultList returns.
     */
    override fun initData() {
        setStatusVisible(View.GONE)
        binding.ui = this
        binding.etSearch.doOnTextChanged { text, _, _, _ -> onUserInput(text) }
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.transparent)
        immersionBar.init()
        loadCityInfo()
        initSearchResultList()
    }


    override fun onStart() {
        // Registered here and removed in onStop, so onConnected can reload the catalogue only
        // while the screen is visible. A banner is requested on every start.
        NetworkUtils.registerNetworkStatusChangedListener(this)
        super.onStart()
        showBannerAd()
    }


    override fun onStop() {
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        super.onStop()
    }

    /**
     * Rewrites the cached catalogue so that every entry with the city's id, in both the full list
     * and the hot list, carries the new membership flag. If nothing is cached, nothing happens. If
     * the stored JSON cannot be parsed or saved, the entry is deleted, so the next loadCityInfo
     * fetches from the network.
     */
    fun update(cityInfo: CityInfo, inList: Boolean) {
        if (SPUtils.getInstance().contains(all_city_key)) {
            try {
                val cityListBean =
                    GsonUtils.fromJson(
                        SPUtils.getInstance().getString(all_city_key),
                        CityListBean::class.java
                    )
                cityListBean.cityAll
                    .forEach {
                        if (it.id == cityInfo.id) {
                            it.inMyCityList = inList
                        }
                    }
                cityListBean.hotCity
                    .forEach {
                        if (it.id == cityInfo.id) {
                            it.inMyCityList = inList
                        }
                    }
                SPUtils.getInstance().put(all_city_key, GsonUtils.toJson(cityListBean))
            } catch (e: Exception) {
                SPUtils.getInstance().remove(all_city_key)
            }
        }
    }

    /**
     * 读取本月缓存的城市列表，没有缓存则从网络加载
     */
    private fun loadCityInfo() {
        if (SPUtils.getInstance().contains(all_city_key)) {
            try {
                val cityListBean =
                    GsonUtils.fromJson(
                        SPUtils.getInstance().getString(all_city_key),
                        CityListBean::class.java
                    )
                val cityAll: List<CityInfo> = cityListBean.cityAll
                val hotCity: List<CityInfo> = cityListBean.hotCity
                showHotCity(hotCity)
                uiViewModel.recordCityInfo(cityAll, hotCity)
            } catch (e: Exception) {
                SPUtils.getInstance().remove(all_city_key)
            }

        } else {
            // Thirty days back usually falls in the previous month, so that month's stale entry is
            // removed before a fresh fetch.
            val toBeRemove =
                TimeUtils.millis2String(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30, "yyyy-MM")
            SPUtils.getInstance().remove(toBeRemove)
            uiViewModel.loadAllCity().observe(
                this,
                object : UIObserver<CityListBean>(this) {
                    override fun success(result: CityListBean?) {
                        // A successful response with no body is shown as a failure and is not
                        // cached, so the next load tries the network again.
                        if (result == null) {
                            showToast("获取城市失败，请稍后重试")
                        } else {
                            SPUtils.getInstance().put(all_city_key, GsonUtils.toJson(result))
                            val cityAll: List<CityInfo> = result.cityAll
                            val hotCity: List<CityInfo> = result.hotCity
                            showHotCity(hotCity)
                            uiViewModel.recordCityInfo(cityAll, hotCity)
                        }
                    }

                    override fun error(error: NetError) {
                        // unknownError is shown as a connectivity problem, and any other code as a
                        // generic retry message.
                        if (error.code == NetCode.unknownError) {
                            ToastUtils.showShort("获取热点城市失败，请检查网络是否开启")
                        } else {
                            ToastUtils.showShort("获取热点城市失败，请稍后重试")
                        }
                    }
                })
        }
    }


    /**
     * Back is consumed and sent to the city screen route, not handled by the default back
     * behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            userBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    fun userBackPressed() {
        ARouter.getInstance().build("/weather/city").navigation(this)
        finish()
    }

    /**
     * Builds a new four-column adapter on each call. The click handler indexes the list passed in,
     * not the adapter's data, so both must keep the same order.
     */
    private fun showHotCity(hotCity: List<CityInfo>) {
        binding.recyclerViewHot.layoutManager = GridLayoutManager(this, 4)
        val hotCityAdapter = HotCityAdapter(R.layout.item_hot_city, hotCity.toMutableList())
        binding.recyclerViewHot.adapter = hotCityAdapter

        hotCityAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val cityInfo = hotCity[position]
                // A city not yet in the user's list is added. One already added is only logged,
                // recorded as the latest city, broadcast and opened on the main screen, with no
                // add request.
                if (cityInfo.inMyCityList.not()) {
                    addCityToList(cityInfo)
                } else {
                    //跳转到主界面
                    CurrentUser.logCity(cityInfo)
                    uiViewModel.putLatestAddedCity(cityInfo)
                    postMsg(EventFlag.addCityByName, cityInfo)
                    Navigator.to("/app/main")
                }
            }
        })
    }

    private fun addCityToList(cityInfo: CityInfo) {
        // The limit check lives in the view model; the message refers to nine cities.
        if (uiViewModel.canAddCity().not()) {
            ToastUtils.showShort("最多添加9个城市")
            return
        }
        uiViewModel.addCity(cityInfo).observe(
            this,
            object : UIObserver<String>(this) {

                // The result string is unused. The cached flag is set through update before
                // finish, so the next catalogue load shows the city as already added.
                override fun success(result: String?) {
                    showToast("添加成功")
                    CurrentUser.logCity(cityInfo)
                    postMsg(EventFlag.addCityByName, cityInfo)
                    Navigator.to("/app/main")
                    uiViewModel.putLatestAddedCity(cityInfo)
                    update(cityInfo, true)
                    finish()
                }

                override fun error(error: NetError) {
                    if (error.code == NetCode.unknownError) {
                        ToastUtils.showShort("抱歉！连接网络失败，请您查看网络设置")
                    } else {
                        ToastUtils.showShort("添加失败")
                    }
                }
            })
    }

    /**
     * Runs on every text change and first hides the no-result label. Blank or null input brings
     * back the hot-city grid and hides the results. Any other text hides the grid, shows the
     * result list and fills it from the view model's in-memory search.
     */
    fun onUserInput(input: CharSequence?) {
        binding.tvNoResult.visibility = View.GONE
        if (input.isNullOrBlank()) {
            showHotCity(true)
            hideAllCity(true)
        } else {
            showHotCity(false)
            // Despite the name, passing false makes the result list visible.
            hideAllCity(false)
            showSearchResult(uiViewModel.searchCity(input.toString()))
        }
    }

    private fun initSearchResultList() {
        binding.recyclerViewResult.layoutManager = LinearLayoutManager(this)
        searchResultCityAdapter = SearchResultCityAdapter(R.layout.item_search_result_city)
        binding.recyclerViewResult.adapter = searchResultCityAdapter
        searchResultCityAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Reads the adapter's current data, so the position matches the most recent search
                // result shown.
                val cityInfo = searchResultCityAdapter.data[position]
                addCityToList(cityInfo)
            }
        })
    }

    private fun showSearchResult(searchCity: List<CityInfo>) {
        // An empty result clears the adapter with a new empty list and shows the no-result label.
        // A non-empty one replaces the adapter's list.
        if (searchCity.isEmpty()) {
            binding.tvNoResult.visibility = View.VISIBLE
            searchResultCityAdapter.setList(ArrayList())
        } else {
            binding.tvNoResult.visibility = View.GONE
            searchResultCityAdapter.setList(searchCity)
        }
    }

    /**
     * Overload keyed by Boolean. It toggles the hot grid together with its heading view and leaves
     * the grid's adapter untouched.
     */
    private fun showHotCity(show: Boolean) {
        val visible = if (show) View.VISIBLE else View.GONE
        binding.recyclerViewHot.visibility = visible
        binding.textView5.visibility = visible
    }

    private fun hideAllCity(hide: Boolean) {
        val gone = if (hide) View.GONE else View.VISIBLE
        binding.recyclerViewResult.visibility = gone
    }

    /**
     * Loads a drawable with a blur transformation of radius 10 and sampling 5, and sets it as the
     * root view's background when ready.
     */
    private fun initBlurryBg() {
        Glide.with(this)
            .load(R.drawable.ic_home_bg1)
            .apply(
                RequestOptions.bitmapTransform(
                    BlurTransformation(
                        10, 5
                    )
                )
            )
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?,
                ) {
                    binding.addCity.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        // The result is compared to true, so a null answer from the view model does not trigger a
        // reload.
        val isCityEmpty = uiViewModel.isCityEmpty()
        if (isCityEmpty == true) {
            loadCityInfo()
        }
    }

    override fun onDisconnected() {
    }

    private fun showBannerAd() {
        // The placement name "add-city" selects which banner the helper loads into the ad
        // container.
        AdHelper.showBanner(
            this,
            binding.adContainer,
            "add-city",
            object : Listener {
                override fun onLoaded(ads: List<Any>) {

                }

                // Click and exposure are reported to statistics under separate event ids. Exposure
                // is also logged locally.
                override fun onClicked() {
                    StatInterface.onEvent("945884687_2")
                }

                override fun onExposed() {
                    StatInterface.onEvent("945884687_1")
                    LogUtil.i(TAG, "城市广告曝光了")
                }

                // Load failures are only logged. The container is left as the helper left it.
                override fun onError(code: Int, msg: String) {
                    LogUtil.e(TAG, "城市广告加载失败$msg")
                }

            }
        )
    }

}
