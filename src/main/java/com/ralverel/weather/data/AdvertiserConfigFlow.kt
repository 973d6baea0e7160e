/*
 * Fetches this device's advertiser configuration, identified by its Android ID with platform
 * "android", from the newer service.
 */
package com.ralverel.weather.data

import com.ralverel.weather.WeatherApp
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

internal class AdvertiserConfigFlow(private val repository: WeatherRepository) {
    suspend operator fun invoke(collector: FlowCollector<NetResult<Any>>) {
        val map = mapOf(
            "deviceId" to WeatherApp.instance.getAndroidId().toString(),
            "platName" to "android"
        )
        val result = repository.handleNetResult {
            repository.newWeatherService.getAdvertiserConfig(map)
        }
        // The result is emitted as is, with no check of its code or type.
        collector.emit(result)
    }
}
