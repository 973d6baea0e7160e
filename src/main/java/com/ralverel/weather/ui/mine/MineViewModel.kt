/*
 * Gives the personal-center screen its profile request, turning the repository result into
 * LiveData so MineActivity can observe it with its lifecycle.
 */
package com.ralverel.weather.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class MineViewModel(val repository: WeatherRepository, val spTools: SPTools) : BaseViewModel() {

    private val tag = "MineViewModel"

    /**
     * Credentials come from spTools.signature(). Channel and version prefer the stored user's
     * values and fall back to the app's own when there is no user or the field is null.
     */
    fun getUser(userId: String): LiveData<NetResult<UserInfo>> {
        val signature = spTools.signature()
        val user = spTools.user
        val channel = user?.channel ?: "${WeatherApp.instance.channelName}"
        val version = user?.version ?: "${WeatherApp.instance.versionName}"
        return repository.getUser(userId, signature.requestId, signature.secret, channel, version)
            .asLiveData()
    }
}
