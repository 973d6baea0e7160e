/*
 * Fetches user info through newWeatherService rather than weatherService and emits the wrapped
 * NetResult once per call.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<NetResult<UserInfo>>.emitUser(repository: WeatherRepository, userId: String, rid: String, sign: String, channel: String, version: String) =
    emit(
        repository.handleNetResult {
            // userId is sent as the only entry of a map keyed "userId"; the other strings pass
            // through unchanged.
            repository.newWeatherService.getUser(
                mapOf("userId" to userId),
                rid,
                sign,
                channel,
                version
            )
        })
