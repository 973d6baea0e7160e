/*
 * Shows the user's saved weather cities in a swipeable list, where they can pick one, delete one
 * or go to the add screen, and it keeps the device-location city refreshed. initData loads the
 * list through the view model, and each successful load fills cityList, which the click handler,
 * the swipe menu and the adapter all use. A delete goes through the view model first; on success
 * it removes the row, clears the inMyCityList flag in the month-keyed cached city catalog and, if
 * the current city was removed, promotes the first remaining entry. onResume drops the stored
 * location city when permission is missing and asks for a fix when none is stored; the fix is
 * turned into weather data, stored, and the list is reordered.
 */
package com.ralverel.weather.ui.city

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.EventFlag
import com.ralverel.weather.R
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.CityListBean
import com.ralverel.weather.bean.HomeBean
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.databinding.ActivityCityListBinding
import com.ralverel.weather.network.NetCode
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.stat.StatInterface
import com.ralverel.weather.ui.AmapUtil
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.yanzhenjie.recyclerview.SwipeMenuItem
import jp.wasabeef.glide.transformations.BlurTransformation
import org.koin.androidx.viewmodel.ext.android.viewModel

@Suppress("DEPRECATION")
class CityListActivity : BaseActivity<ActivityCityListBinding, CityListViewModel>(), AMapLocationListener,
    NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Tag used by the banner-ad log lines.
     */
    val TAG:String = CityListActivity::class.java.simpleName

    var adapter: CityListAdapter? = null
    /**
     * Time of the last back key press, compared against a 2000 ms window in onKeyDown.
     */
    var backTime: Long = 0
    /**
     * Set in delCity when the current city is removed, and read by userBackPressed.
     */
    var delCurCity: Boolean = false
    private val cityListViewModel: CityListViewModel by viewModel()
    /**
     * Formatted as year and month from the time the activity is built, so update only reads and
     * writes the cached catalog stored for that month.
     */
    val all_city_key: String = TimeUtils.millis2String(System.currentTimeMillis(),"yyyy-MM")
    /**
     * Click and swipe-menu positions index straight into this list.
     */
    val cityList = mutableListOf<CityInfo>()

    override val uiViewModel: CityListViewModel get() = cityListViewModel

    override fun showToolbar(): Boolean = false

    override fun layoutId(): Int = R.layout.activity_city_list

    /**
     * Exposes this activity to the layout binding as ui and starts the first list load.
     */
    override fun initData() {
        setStatusVisible(View.GONE)
        binding.ui = this
        binding.button.setOnClickListener {}
        ImmersionBar.with(this).statusBarColor(R.color.transparent).init()
        getMyCityList()
    }

    override fun onStart() {
        // Registered here and removed in onStop, so onConnected only reacts while the screen is
        // visible.
        NetworkUtils.registerNetworkStatusChangedListener(this)
        super.onStart()
        showBannerAd()
    }
    override fun onStop() {
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        super.onStop()
    }
    override fun onResume() {
        super.onResume()
        // If permission was revoked, the stored location city is dropped so an old location city
        // does not remain.
        if(!hasLocationPermission()){
            uiViewModel.spTools.cleanAutoLocationCity()
        }

        // A fix is requested only when no location city is stored; the result comes back through
        // onLocationChanged.
        if (uiViewModel.spTools.autoLocationCityInfo == null && hasLocationPermission()) {
            AmapUtil.location(this)
        }

    }

    private fun getMyCityList() {
        uiViewModel.getMyCityList()
            .observe(this, object : UIObserver<List<CityInfo>>(this) {
                override fun success(result: List<CityInfo>?) {
                    // A null result is treated as a failure and the current list is left
                    // unchanged.
                    if (result == null) {
                        ToastUtils.showShort("获取列表失败")
                        return
                    }
                    // Clearing and refilling keeps the same list object instead of assigning a new
                    // one.
                    cityList.clear()
                    cityList.addAll(result)
                    // The return value of orderCityList is ignored, so any ordering has to be
                    // applied to cityList itself.
                    uiViewModel.orderCityList(cityList)
                    // Runs on every successful load, so a reload after reconnecting builds a new
                    // adapter and sets the swipe handlers again.
                    initCityList()
                }
                override fun error(error: NetError) {
                    // unknownError gets the message that also asks the user to check the network.
                    if(error.code == NetCode.unknownError){
                      ToastUtils.showShort("获取城市列表失败，请检查网络是否开启")
                    }else{
                        ToastUtils.showShort("获取城市列表失败")
                    }
                }
            })
    }


    /**
     * Blurs the background drawable with radius 10 and sampling 5, then sets it as the list
     * container background.
     */
    private fun initBlurryBg() {
        Glide.with(this)
            .load(R.drawable.ic_home_bg1)
            .apply(RequestOptions.bitmapTransform(
                BlurTransformation(10, 5)
            ))
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?,
                ) {
                    binding.cityList.background = resource
                }
            })
    }


    private fun initCityList() {
        //注册滑动事件
        setRCItemSwipe()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CityListAdapter(R.layout.item_city_list, cityList,uiViewModel.spTools)
        binding.recyclerView.adapter = adapter
        // Records the tapped city as current, saves it as the latest added city and posts
        // addCityByName before closing.
        adapter?.setOnItemClickListener { _, _, i ->
            val cityInfo = cityList[i]
            CurrentUser.logCity(cityInfo)
            uiViewModel.putLatestAddedCity(cityInfo)
            postMsg(EventFlag.addCityByName, cityInfo) //记住最后当前城市为添加的城市
            finish()
        }
    }

    private fun setRCItemSwipe(){
        // The delete button width comes from the dp_70 dimension, in pixels.
        val width = resources.getDimensionPixelSize(R.dimen.dp_70)
        binding.recyclerView.setSwipeMenuCreator { _, swipeRightMenu, _ ->
            swipeRightMenu?.addMenuItem(createDelItem(width)) //向Item右侧添加一个Menu（菜单）
        }
        //注册Item菜单点击监听
        binding.recyclerView
            .setOnItemMenuClickListener { _, position ->
                val cityInfo = cityList[position]
                // Only a successful server delete changes the list.
                delCity(cityInfo)
            }
    }
    private fun delCity(cityInfo:CityInfo){
        uiViewModel.delCity(cityInfo).observe(this,object : UIObserver<List<CityInfo>>(this){
            override fun success(result: List<CityInfo>?) {
                // The index is looked up when the delete succeeds, not taken from the swipe
                // position, because the list may have been reordered in between.
                val index = cityList.indexOf(cityInfo)
                cityList.removeAt(index)
                binding.recyclerView.adapter?.notifyItemRemoved(index)
                // Passing false clears inMyCityList for this city in the cached catalog.
                update(cityInfo, false)
                // Once the current city is deleted, the first remaining entry is recorded as
                // current. delCurCity makes userBackPressed post that entry again, so the caller
                // still gets a city.
                if(CurrentUser.isCurrentCity(cityInfo) && cityList.isNotEmpty() ){ //删除当前城市了
                    delCurCity = true
                    val theOne = cityList[0]
                    CurrentUser.logCity(theOne)
                    uiViewModel.putLatestAddedCity(theOne) //记住最后当前城市为添加的城市
                }
            }
            override fun error(error: NetError) {
                if(error.code == NetCode.unknownError){
                    ToastUtils.showShort("删除失败，请检查网络是否开启")
                }else{
                    ToastUtils.showShort("删除失败，请重试")
                }

            }
        })
    }

    /**
     * Marks the city as added (true) or removed (false) in both the cityAll and hotCity lists of
     * the cached catalog, matching by id or by city name, and then writes the whole catalog back.
     */
    fun update(city: CityInfo, addOrRm: Boolean) {
        // If no catalog is cached for this month, nothing is changed.
        if(SPUtils.getInstance().contains(all_city_key)){
           try {
               val bean =
                   GsonUtils.fromJson(
                       SPUtils.getInstance().getString(all_city_key),
                       CityListBean::class.java,
                   )
               for (i in bean.cityAll) {
                   if (i.id.equals(city.id) ||
                       i.city.equals(city.city)
                   ) {
                       i.inMyCityList = addOrRm
                   }
               }
               for (i in bean.hotCity) {
                   if (i.id.equals(city.id) ||
                       i.city.equals(city.city)
                   ) {
                       i.inMyCityList = addOrRm
                   }
               }
               SPUtils.getInstance().put(all_city_key, GsonUtils.toJson(bean))
            } catch (e: Exception) {
                // cached list is unreadable, drop it
                SPUtils.getInstance().remove(all_city_key)
            }
        }
    }

    /**
     * One delete button that fills the row height, with its width given by the caller.
     */
    private fun createDelItem(width: Int): SwipeMenuItem {
        return SwipeMenuItem(this) // 各种文字和图标属性设置。
            .setBackground(R.color.del_color)
            .setText("删除").setTextColor(resources.getColor(R.color.white))
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
    }


    /**
     * The limit depends on whether a location city is stored: with one, 9 saved cities may still
     * proceed and 10 are blocked; without one, 9 are already blocked. This screen closes after
     * navigating.
     */
    fun toAddPage() {
        if(uiViewModel.getAutoLocationCity() != null){
            if (cityList.size > 9) {
                ToastUtils.showLong("除定位城市外只能添加9个城市！")
                return
            }
        }else{
            if (cityList.size >= 9) {
                ToastUtils.showLong("只能添加9个城市！")
                return
            }
        }

        Navigator.to("/weather/add")
        finish()
    }

    /**
     * Consumes the back key. With an empty list, a second press within 2000 ms of the previous one
     * exits the app: presses at 0 and 1500 ms exit, but presses at 0 and 2500 ms do not. A
     * non-empty list just finishes, without the repost that userBackPressed does.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cityList.isEmpty()) {
                if (System.currentTimeMillis() - backTime < 2000) {
                    AppUtils.exitApp()
                }
            } else {
                if(cityList.isNotEmpty()){
                    finish()
                }
            }
            // Recorded after the check, so each press is measured against the press before it.
            backTime = System.currentTimeMillis()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * When the current city was deleted, the new first entry is recorded and posted again so the
     * previous screen switches to it; an empty list blocks leaving.
     */
    fun userBackPressed() {
        if (cityList.isEmpty()) {
            ToastUtils.showShort("请添加一个城市,或快速双击两次返回退出")
        } else {
            if(delCurCity){
                val theOne = cityList[0]
                CurrentUser.logCity(theOne)
                uiViewModel.putLatestAddedCity(theOne) //记住最后当前城市为添加的城市
                postMsg(EventFlag.addCityByName,theOne)
            }
            finish()
        }

    }

    override fun onLocationChanged(location: AMapLocation?) {
        handleLocation(location)
    }
    private fun handleLocation(location: AMapLocation?) {
        // Only a zero errorCode is treated as a usable fix; anything else is only logged.
        if (location != null && location.errorCode == 0) {
            // The address falls back from the area-of-interest name to the street and then to the
            // description.
            var address = location.aoiName
            if (address == null) {
                address = location.street
            }
            if (address == null) {
                address = location.description
            }
            // Coordinates and address are stored before the weather request is made.
            uiViewModel.spTools.putLongitude(location.longitude)
            uiViewModel.spTools.putLatitude(location.latitude)
            uiViewModel.spTools.putFormattedAddress(address)
            requestDataByLocation(
                location.longitude.toString(),
                location.latitude.toString(),
                address,
            )
        } else {
            LogUtil.e(
                "AmapError",
                "city list location Error, ErrCode:"
                    + location?.errorCode + ", errInfo:"
                    + location?.errorInfo,
            )
        }

    }
    private fun requestDataByLocation(longitude: String, latitude: String, address: String) {
        uiViewModel.getHomeDataByLocation(longitude, latitude, address)
            .observe(this, object : UIObserver<HomeBean>() {
                override fun success(result: HomeBean?) {
                    if (result == null) {
                        LogUtil.i("fldy", "暂无当前城市数据")
                    } else {
                        // Copies the weather fields from the response onto its city before storing
                        // it as the location city.
                        val city: CityInfo = result.city
                        city.weather = result.weather
                        city.weatherType = result.weatherType
                        city.temp = result.temp
                        uiViewModel.spTools.putAutoLocationCity(city)
                        // Only reorders and redraws the list; cityList is not reloaded from the
                        // server.
                        notifyCityListChange()
                    }
                }
                override fun error(error: NetError) {
                    LogUtil.e(error.code.toString() + error.msg)
                }
            })
    }
    private fun notifyCityListChange() {
        uiViewModel.orderCityList(cityList)
        adapter?.notifyDataSetChanged()
    }

    private fun hasLocationPermission(): Boolean {
        // && binds tighter than ||, so this checks for both fine and coarse permissions from API
        // 23 on and always returns true below it.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
    }

    override fun onDisconnected() {

    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        // Reloads only when the list is still empty, for example after the first load failed while
        // offline.
        if(cityList.size <= 0){getMyCityList()}
    }
    /**
     * Loads the banner into adContainer each time the screen starts, and reports clicks and
     * exposures as stat events.
     */
    private fun showBannerAd() {
        AdHelper.showBanner(this,binding.adContainer, "banner",object : Listener {
            override fun onLoaded(ads: List<Any>) {
            }
            override fun onClicked() {
                StatInterface.onEvent("945704958_2")
            }
            override fun onExposed() {
                StatInterface.onEvent("945704958_1")
                LogUtil.i(TAG,"城市列表广告曝光了")
            }
            override fun onError(code: Int, msg: String) {
                LogUtil.e(TAG,"城市列表广告加载失败"+msg)
            }
        })
    }

}
