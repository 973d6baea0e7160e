/*
 * Wraps the home data request in a cold flow that emits one result; the block runs again on each
 * collection, so the timestamp, device tokens and network type are read at that moment.
 */
package com.ralverel.weather.data

import com.blankj.utilcode.util.NetworkUtils
import com.ralverel.weather.WeatherApp
import kotlinx.coroutines.flow.flow

/**
 * 根据经纬度获取首页数据
 */

internal fun WeatherRepository.getHomeDataByLocation(
    latitude: String,
    longitude: String,
    formattedAddress: String
) = flow {

    val deviceId = WeatherApp.instance.androidId.toString()
    val aliDeviceToken = WeatherApp.instance.aliDeviceToken.toString()
    // Latitude is sent under the dimensionality key, and the same token value fills both
    // deviceToken and aliDeviceToken.
    val pairs: Map<String, String> = mapOf(
        "dimensionality" to latitude,
        "longitude" to longitude,
        "dateTime" to System.currentTimeMillis().toString(),
        "formattedAddress" to formattedAddress,
        "plat" to "1",
        "platName" to "android",
        "deviceId" to deviceId,
        "deviceToken" to aliDeviceToken,
        "aliDeviceToken" to aliDeviceToken,
        "networkType" to NetworkUtils.getNetworkType().name,
        "imeiId" to CurrentUser.userId
    )

    emit(handleNetResult { weatherService.getHomeData(pairs) })
}
