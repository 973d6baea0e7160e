/*
 * Each collection calls readNewsTask on newWeatherService once and emits the wrapped result.
 */
package com.ralverel.weather.data

import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun WeatherRepository.readNewsTask(
    rid: String,
    sign: String,
    channel: String,
    version: String
): Flow<NetResult<ReadNewsTaskBean>> = flow {
    // The map's sign entry holds the literal "sign"; the sign parameter is passed separately.
    val map = mapOf(
        "sign" to "sign"
    )
    emit(handleNetResult { newWeatherService.readNewsTask(map, rid, sign, channel, version) })
}
