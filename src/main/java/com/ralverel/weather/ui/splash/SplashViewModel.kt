/*
 * Supplies the splash screen with stored flags and the user id, and exposes repository requests as
 * LiveData through asLiveData, which collects the underlying flow only while observed.
 */
package com.ralverel.weather.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.blankj.utilcode.util.DeviceUtils
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.bean.AdCallbackResult
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class SplashViewModel(private val repository: WeatherRepository, val spTools: SPTools) :
    BaseViewModel() {
    private val tag = "SplashViewModel"
    fun initConfig() {
        initUserId()
    }

    private fun initUserId() {
        var userId = spTools.getUserId()
        // A null or blank stored id triggers generating a device id and saving it, so later
        // launches reuse the same value.
        if (userId.isNullOrBlank()) {
            LogUtil.i(tag, "initUserId --> first init")
            userId = DeviceUtils.getUniqueDeviceId()
            spTools.putUserId(userId)
            CurrentUser.logId(userId)
        }

        //重新设置
        CurrentUser.logId(userId)

        LogUtil.i(tag, "initUserId --> userId:$userId")
    }

    fun adClicked(adId: String): LiveData<NetResult<AdCallbackResult>> {
        return repository.adClickedCallback(adId).asLiveData()
    }

    fun getIsFirstEntry(): Boolean = spTools.getFirstEntry()
    /**
     * Reads preferences on each access rather than caching the result.
     */
    val showSplashAdValue: Boolean
        get() = spTools.getShowSplashAd()

    fun appStart(): LiveData<NetResult<Any>> {
        return repository.appStart().asLiveData()
    }


    fun pushStart(): LiveData<NetResult<Any>> {
        return repository.pushStart().asLiveData()
    }


}
