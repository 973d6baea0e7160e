/*
 * Runs the register request on newWeatherService through handleNetResult and emits the one
 * resulting NetResult to the given collector.
 */
package com.ralverel.weather.data

import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun WeatherRepository.emitRegister(
    collector: FlowCollector<NetResult<Any>>,
    args: Map<String, String>,
    rid: String,
    sign: String,
    channel: String,
    version: String
) {
    val result = handleNetResult {
        newWeatherService.register(args, rid, sign, channel, version)
    }
    // Emits once per call, only after the request block has finished.
    collector.emit(result)
}
