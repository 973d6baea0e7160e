/*
 * Builds the password login request. It takes a fresh signature from SPTools and sends the
 * account, the already hashed password, the device id and aliDeviceToken. The repository's Flow is
 * returned as LiveData for the activity to observe.
 */
package com.ralverel.weather.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.User
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class LoginViewModel(val repository: WeatherRepository,
                     val spTools: SPTools

) : BaseViewModel() {

    private val tag = "LoginViewModel"


    fun loginWithPassword(account : String,password : String): LiveData<NetResult<User>> {
        val signature = spTools.signature()
        var user = spTools.user
        // When there is no saved user, or a field is null, channel and version fall back to the
        // app's values, so a first login still sends both.
        var channel : String = user?.channel ?: WeatherApp.instance!!.channelName.toString()
        var version : String = user?.version ?: WeatherApp.instance!!.versionName.toString()
        // asLiveData starts collecting the repository Flow only once the activity observes the
        // result.
        return repository.loginWithPassword(account = account, deviceId = WeatherApp.instance?.androidId.toString(),
            aliDeviceToken = WeatherApp.instance!!.aliDeviceToken.toString(),password = password,requestId = signature.requestId, sign = signature.secret,
            channel = channel,
            versionName = version).asLiveData()
    }


}
