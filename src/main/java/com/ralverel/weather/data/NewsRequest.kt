/*
 * An overload that forwards a caller-built parameter map to the news endpoint and emits the single
 * wrapped result.
 */
package com.ralverel.weather.data

import kotlinx.coroutines.flow.flow

internal fun WeatherRepository.getNews(map: Map<String, String>) = flow {
    emit(handleNetResult { weatherService.getNews(map) })
}
