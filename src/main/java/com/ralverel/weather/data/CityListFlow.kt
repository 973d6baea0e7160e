package com.ralverel.weather.data

import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.CityListBean
import com.ralverel.weather.network.NetCode
import com.ralverel.weather.network.NetResult
import com.ralverel.weather.network.NetSuccess
import kotlinx.coroutines.flow.FlowCollector

internal class CityListFlow(private val repository: WeatherRepository) {
    suspend operator fun invoke(collector: FlowCollector<NetResult<CityListBean>>) {
        val map = mapOf("imeiId" to CurrentUser.userId)
        val myCityResult = repository.handleNetResult {
            repository.weatherService.getMyCity(map)
        }
        // A failed or empty my-city request only skips the marking below; city info is still
        // fetched and emitted.
        val hasMyCity = if (myCityResult is NetSuccess) {
            myCityResult.data?.isNotEmpty() == true
        } else {
            false
        }
        val cityInfoResult = repository.handleNetResult {
            repository.weatherService.getCityInfo(CurrentUser.userId)
        }
        // Flags are set on the hot-city objects inside cityInfoResult before emitting it; other codes
        // pass through unmarked.
        if (cityInfoResult is NetSuccess && cityInfoResult.code == NetCode.ok) {
            val list = cityInfoResult.data?.hotCity
            // Mark the hot cities that are already in the user's own city list
            if (!list.isNullOrEmpty() && hasMyCity) {
                myCityResult.data?.forEach { cityInfo ->
                    list.find { it.cityCode == cityInfo.cityCode }?.inMyCityList = true
                }
            }
        }
        collector.emit(cityInfoResult)
    }
}
