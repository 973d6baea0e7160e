/*
 * Exposes the reward-task request to the H5 screen. Each call signs the request with a fresh
 * signature from SPTools and tags it with the channel and version of the saved user.
 */
package com.ralverel.weather.ui.h5

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.bean.AwardList
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class H5ViewModel(val repository: WeatherRepository,
                  val spTools: SPTools
) : BaseViewModel() {
    private val TAG = "H5ViewModel"


    fun rewardTask(type : String): LiveData<NetResult<AwardList>> {
        val signature = spTools.signature()
        val user = spTools.user
        // A saved user is required here: user!! throws when none is stored. The login request
        // instead falls back to the app's own values.
        return repository.rewardTask(type,requestId = signature.requestId, sign = signature.secret,
            channel = user!!.channel,
            versionName = user.version).asLiveData()
    }


}
