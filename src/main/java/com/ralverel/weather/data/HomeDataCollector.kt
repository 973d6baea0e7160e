/*
 * Fetches home weather for a chosen city. It resolves district and name from CityInfo with
 * province fallbacks, and adds the same device, network and user fields as the location-based
 * fetch. It then calls getHomeData through handleNetResult and emits one result to the caller's
 * FlowCollector.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.HomeBean
import com.blankj.utilcode.util.NetworkUtils
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

/** 首页天气数据抓取流程：组装入参并发出 NetResult。 */
internal class HomeDataCollector(
    private val repository: WeatherRepository,
    private val cityInfo: CityInfo,
) {
    suspend fun invoke(collector: FlowCollector<NetResult<HomeBean>>) {
        val deviceId = WeatherApp.instance.androidId.toString()
        val deviceToken = WeatherApp.instance.aliDeviceToken.toString()
        val city = cityInfo.city
        // name prefers district over city, while the district key uses city. For example, city "X"
        // with district "Y" sends district=X and name=Y.
        val name = cityInfo.district ?: cityInfo.city
        val args = mapOf(
            "district" to (city ?: cityInfo.provinces),
            "name" to (name ?: cityInfo.provinces),
            "dateTime" to System.currentTimeMillis().toString(),
            "plat" to "1",
            "platName" to "android",
            "deviceId" to deviceId,
            "deviceToken" to deviceToken,
            "aliDeviceToken" to deviceToken,
            "networkType" to NetworkUtils.getNetworkType().name,
            "imeiId" to CurrentUser.userId
        )
        val result = repository.handleNetResult({
            repository.weatherService.getHomeData(args)
        })
        collector.emit(result)
    }
}
