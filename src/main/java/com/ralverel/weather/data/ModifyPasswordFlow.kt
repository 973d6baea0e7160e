/*
 * Returns a cold flow that sends the new password and code to newWeatherService and emits one
 * wrapped result per collection.
 */
package com.ralverel.weather.data

import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun WeatherRepository.modifyPassword(
    password: String,
    code: String,
    rid: String,
    sign: String,
    channel: String,
    version: String
): Flow<NetResult<ModifyPasswordBean>> = flow {
    // The code is sent under the key verCode.
    val args = mapOf(
        "password" to password,
        "verCode" to code
    )
    emit(handleNetResult {
        newWeatherService.modifyPassword(args, rid, sign, channel, version)
    })
}
