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
        val result1 = repository.handleNetResult {
            repository.weatherService.getMyCity(map)
        }
        // A failed or empty my-city request only skips the marking below; city info is still
        // fetched and emitted.
        val hasMyCity = if (result1 is NetSuccess) {
            result1.data?.isNotEmpty() == true
        } else {
            false
        }
        val result2 = repository.handleNetResult {
            repository.weatherService.getCityInfo(CurrentUser.userId)
        }
        // Flags are set on the hot-city objects inside result2 before emitting it; other codes
        // pass through unmarked.
        if (result2 is NetSuccess && result2.code == NetCode.ok) {
            val list = result2.data?.hotCity
            // Mark the hot cities that are already in the user's own city list
            if (!list.isNullOrEmpty() && hasMyCity) {
                result1.data?.forEach { cityInfo ->
                    list.find { it.cityCode == cityInfo.cityCode }?.inMyCityList = true
                }
            }
        }
        collector.emit(result2)
    }
}
