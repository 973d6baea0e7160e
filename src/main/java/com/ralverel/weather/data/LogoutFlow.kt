/*
 * Builds a cold flow that, on each collection, calls the logout endpoint once and emits its
 * wrapped NetResult.
 */
package com.ralverel.weather.data

import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun WeatherRepository.logout(
    args: Map<String, String>,
    rid: String,
    sign: String,
    channel: String,
    version: String
): Flow<NetResult<LogoutBean>> = flow {
    emit(handleNetResult { newWeatherService.logout(args, rid, sign, channel, version) })
}
