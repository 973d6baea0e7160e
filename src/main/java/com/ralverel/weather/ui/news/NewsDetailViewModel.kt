/*
 * Builds a LiveData stream for the news-reading task by reading the stored signature and current
 * user from SPTools and passing their fields to WeatherRepository.readNewsTask, whose result is
 * converted with asLiveData.
 */
package com.ralverel.weather.ui.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.bean.AwardList
import com.ralverel.weather.bean.Signature
import com.ralverel.weather.bean.User
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class NewsDetailViewModel(val repository: WeatherRepository, val spTools: SPTools) :
    BaseViewModel() {

    fun readNewsTask(): LiveData<NetResult<AwardList>> {
        // The signature supplies the request id and secret, and the user supplies channel and
        // version; all four go positionally into the repository call, so their order must match
        // its parameters.
        val signature: Signature = spTools.signature()
        val user: User? = spTools.user
        return repository.readNewsTask(
            signature.requestId,
            signature.secret,
            user!!.channel,
            user.version
        ).asLiveData()
    }

}
