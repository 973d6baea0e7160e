/*
 * Gives DayActivity the stored day-ad flag and exposes the repository's ad-click callback as
 * LiveData.
 */
package com.ralverel.weather.ui.day

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.bean.AdCallbackResult
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class DayViewModel(val repository: WeatherRepository, val spTools: SPTools) : BaseViewModel() {


    fun adClicked(adId: String): LiveData<NetResult<AdCallbackResult>> {
         // asLiveData collects the repository's flow only while the LiveData has active observers.
         return repository.adClickedCallback(adId).asLiveData()
    }

    fun getShowDayAd(): Boolean {
        // Read synchronously from stored preferences, with no network call.
        return spTools.showDayAd
    }
}
