/*
 * Fetches warning details as LiveData. warnings puts the id into a one-entry parameter map and
 * signs the request with the request id and secret from spTools.signature().
 */
package com.ralverel.weather.ui.yj

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.bean.Warn
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class YjViewModel(val repository: WeatherRepository, val spTools: SPTools) : BaseViewModel() {
    private val TAG:String = "YjViewModel"

    /**
     * 预警详情数据请求
     */
    fun warnings(id:String): LiveData<NetResult<List<Warn>?>> {
        val signature = spTools.signature()
        spTools.getUser()
        val map = mutableMapOf<String, String>()
        map["id"] = id

        // asLiveData collects the repository flow only while the LiveData is observed, and each
        // call to warnings starts a new request stream.
        return repository.warnings(map, signature.requestId, signature.secret, "", "").asLiveData()
    }

}
