/*
 * Builds a query map from a CityInfo, calls the repository's weatherService.getDayInfo through
 * handleNetResult, and emits that one wrapped result into the caller's FlowCollector.
 */
package com.ralverel.weather.data

import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

/** 天气详情抓取流程：组装入参并发出 NetResult。 */
internal class DayWeatherInfoCollector(
    private val repository: WeatherRepository,
    private val cityInfo: CityInfo,
) {
    suspend fun invoke(collector: FlowCollector<NetResult<MutableList<DayInfoBean>>>) {
        val city = cityInfo.city
        val name = cityInfo.district ?: cityInfo.city
        // Both keys fall back to provinces when null. For example, city "A" with district null
        // sends district=A and name=A, and both null sends provinces twice.
        val args = mapOf(
            "district" to (city ?: cityInfo.provinces),
            "name" to (name ?: cityInfo.provinces),
            "dateTime" to System.currentTimeMillis().toString(),
        )
        val result = repository.handleNetResult({
            repository.weatherService.getDayInfo(args)
        })
        collector.emit(result)
    }
}
