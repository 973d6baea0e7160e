/*
 * Sends the caller-built login arguments to newWeatherService.login, wraps the call with
 * handleNetResult and emits the NetResult<User> to the collector.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.User
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun WeatherRepository.collectLogin(
    collector: FlowCollector<NetResult<User>>,
    args: Map<String, String>,
    channel: String,
    version: String,
) {
    val result = handleNetResult { newWeatherService.login(args, channel, version) }
    collector.emit(result)
}
