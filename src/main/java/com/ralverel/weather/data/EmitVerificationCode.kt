/*
 * Requests a verification code through newWeatherService and emits the wrapped NetResult, typed as
 * Any, so callers get no typed body.
 */
package com.ralverel.weather.data

import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<NetResult<Any>>.emitVerificationCode(repository: WeatherRepository, phone: String, rid: String, sign: String, channel: String, version: String) =
    emit(
        repository.handleNetResult {
            // phone is sent as the only entry of a map keyed "phone".
            repository.newWeatherService.getVerificationCode(
                mapOf("phone" to phone),
                rid,
                sign,
                channel,
                version
            )
        })
