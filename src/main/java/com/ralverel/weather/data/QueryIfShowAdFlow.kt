/*
 * Each collection queries weatherService with the argument "0" and emits the single wrapped
 * result.
 */
package com.ralverel.weather.data

import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun WeatherRepository.queryIfShowAd(): Flow<NetResult<SplashBean>> = flow {
    emit(handleNetResult { weatherService.queryIfShowAd("0") })
}
