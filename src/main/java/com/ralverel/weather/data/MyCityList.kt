/*
 * Emits one wrapped result from the my-city request, whose only parameter is the current user id
 * under imeiId.
 */
package com.ralverel.weather.data

import kotlinx.coroutines.flow.flow

/**
 * 获取我的城市列表
 */

internal fun WeatherRepository.getMyCityList() = flow {

    val pairs = mapOf(
        "imeiId" to CurrentUser.userId,
    )
    emit(handleNetResult { weatherService.getMyCity(pairs) })
}
