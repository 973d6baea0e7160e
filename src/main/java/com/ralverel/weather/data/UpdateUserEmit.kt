/*
 * Sends the given UserInfo to newWeatherService.updateUser through handleNetResult, then emits the
 * returned NetResult<UserInfo> to the collector once.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun WeatherRepository.emitUpdateUser(
    collector: FlowCollector<NetResult<UserInfo>>,
    info: UserInfo,
    rid: String,
    sign: String,
    channel: String,
    version: String
) {
    // rid, sign, channel and version are forwarded unchanged.
    val result = handleNetResult {
        newWeatherService.updateUser(info, rid, sign, channel, version)
    }
    collector.emit(result)
}
