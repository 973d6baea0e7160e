/*
 * Builds the two account requests for the change-password screen. Each method gets a signature
 * from spTools for its requestId and secret. It takes channel and version from the stored user,
 * falling back to WeatherApp values, and turns the repository Flow into LiveData for the activity
 * to observe.
 */
package com.ralverel.weather.ui.safe

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

/**
 * 账户与安全—修改密码界面
 */
class ChangePasswordViewModel(val repository: WeatherRepository, val spTools: SPTools) :
    BaseViewModel() {
    private val tag = "ChangePasswordViewModel"

    /*
    获取验证码
     */
    fun getVerificationCode(phone: String): LiveData<NetResult<Any>> {
        var signature = spTools.signature()
        var user = spTools.getUser()
        // The fallback to WeatherApp.instance is used when no user is stored or the user's field
        // is null.
        var channel = user?.channel ?: WeatherApp.instance.channelName
        var version = user?.version ?: WeatherApp.instance.versionName
        // asLiveData starts collecting the flow, and so the request, once the activity observes
        // it.
        return repository.getVerificationCode(phone, signature.requestId, signature.secret, channel.toString(), version.toString()).asLiveData()
    }

    /*
    密码修改
     */
    fun modifyPassword(password: String, code: String): LiveData<NetResult<Any>> {
        var signature = spTools.signature()
        var user = spTools.getUser()
        var channel = user?.channel ?: WeatherApp.instance.channelName
        var version = user?.version ?: WeatherApp.instance.versionName
        // Password arrives already MD5-hashed from the activity, and code is the six-character
        // verification code.
        return repository.modifyPassword(password,code, signature.requestId, signature.secret, channel.toString(), version.toString()).asLiveData()
    }

}
