/*
 * Fetches home weather by latitude and longitude. It gathers device ids from WeatherApp, the
 * current network type and CurrentUser.userId into one request map. It then calls getHomeData
 * through the repository's handleNetResult and emits the single result to the given FlowCollector.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.HomeBean
import com.blankj.utilcode.util.NetworkUtils
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

/** 通过经纬度抓取首页天气数据。 */
internal class HomeDataByLocationCollector(
    private val repository: WeatherRepository,
    private val lat: String,
    private val lng: String,
) {
    suspend fun invoke(collector: FlowCollector<NetResult<HomeBean>>) {
        // toString() turns these into Strings, and a null becomes the text "null" rather than a
        // missing key.
        val deviceId = WeatherApp.instance.androidId.toString()
        val deviceToken = WeatherApp.instance.aliDeviceToken.toString()
        // Latitude is sent under the key dimensionality, and the one device token fills both
        // deviceToken and aliDeviceToken.
        val args = mapOf(
            "dimensionality" to lat,
            "longitude" to lng,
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
