/*
 * Emits one wrapped module configuration result, requested with the channel name and the current
 * user id sent as imeiId.
 */
package com.ralverel.weather.data

import kotlinx.coroutines.flow.flow

internal fun WeatherRepository.getModulesConfig(channelName: String) = flow {
    val pairs: Map<String, String> = mapOf(
        "channelName" to channelName, "imeiId" to CurrentUser.userId
    )
    emit(handleNetResult { weatherService.getModulesConfig(pairs) })
}
