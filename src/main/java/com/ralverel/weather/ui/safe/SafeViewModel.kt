/*
 * Builds the server logout request. It reads the signature and the stored user from SPTools and
 * falls back to app-wide channel and version values when the stored user lacks them. It also adds
 * the platform, device id and push device token as parameters. The repository's result stream is
 * returned as LiveData for SafeActivity to observe.
 */
package com.ralverel.weather.ui.safe

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class SafeViewModel(
    val repository: WeatherRepository,
    val spTools: SPTools
) : BaseViewModel() {


    private val tag = "SafeViewModel"

    fun logout(): LiveData<NetResult<Any?>> {
        // The signature supplies the request id and secret that are sent alongside the parameter
        // map.
        val signature = spTools.signature()
        val user = spTools.getUser()
        val channel = user?.channel ?: "${WeatherApp.instance.channelName}"
        val version = user?.version ?: "${WeatherApp.instance.versionName}"
        val deviceId = "${WeatherApp.instance.getAndroidId()}"
        val deviceToken = "${WeatherApp.instance.aliDeviceToken}"
        val paramsMap = mapOf(
            "platName" to "android",
            "deviceId" to deviceId,
            "deviceToken" to deviceToken
        )

        return repository.logout(
            paramsMap,
            signature.requestId,
            signature.secret,
            channel,
            version
        ).asLiveData()
    }


}
