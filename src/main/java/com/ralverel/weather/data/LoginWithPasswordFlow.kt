/*
 * Password login builds the request body from the account, device and password fields, sends it
 * through handleNetResult, and emits the NetResult<User> to the collector.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.User
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun WeatherRepository.collectLoginWithPassword(
    collector: FlowCollector<NetResult<User>>,
    account: String,
    deviceId: String,
    deviceToken: String,
    password: String,
    rid: String,
    sign: String,
    channel: String,
    version: String,
) {
    // platName is always "android"; the other four body values are passed through unchanged from
    // the parameters.
    val body = mapOf(
        "account" to account,
        "deviceId" to deviceId,
        "deviceToken" to deviceToken,
        "password" to password,
        "platName" to "android",
    )
    val result = handleNetResult {
        newWeatherService.loginWithPassword(body, rid, sign, channel, version)
    }
    collector.emit(result)
}
