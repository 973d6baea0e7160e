/*
 * Returns a cold flow that emits a single wrapped result of the push-start call on each
 * collection.
 */
package com.ralverel.weather.data

import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun WeatherRepository.pushStart(): Flow<NetResult<PushBean>> = flow {
    val args = mapOf(
        "sign" to "sign"
    )
    emit(handleNetResult {
        newWeatherService.pushStart(args)
    })
}
