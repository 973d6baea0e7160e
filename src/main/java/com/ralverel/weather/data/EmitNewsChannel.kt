/*
 * Emits one NetResult for the news channel request; the user id comes from CurrentUser when this
 * runs, not from a parameter.
 */
package com.ralverel.weather.data

import com.ralverel.weather.ui.news.channel.ChannelBean
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<NetResult<ChannelBean>>.emitNewsChannel(repository: WeatherRepository) =
    emit(repository.handleNetResult {repository.weatherService.getNewsChannel(CurrentUser.userId)
    })
