/*
 * Gives the red-package screen its preferences and a user lookup. getUser takes request
 * credentials from the stored signature and channel and version from the cached user, then exposes
 * the repository result as LiveData.
 */
package com.ralverel.weather.ui.red

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class RedPackageViewModel(val repository: WeatherRepository, val spTools: SPTools) :
    BaseViewModel() {
    private val tag = "MineViewModel"

    fun getUser(userId: String): LiveData<NetResult<UserInfo>> {
        val signature = spTools.signature()
        val user = spTools.getUser()
        // With no cached user, or a null field, the app-wide channel and version names are used.
        val channel  = user?.channel ?: WeatherApp.instance.getChannelName().toString()
        val version = user?.version ?: WeatherApp.instance.getVersionName().toString()
        return repository.getUser(
            userId,
            signature.requestId,
            signature.secret,
            channel,
            version
        ).asLiveData()
    }

}
