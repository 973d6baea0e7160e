package com.ralverel.weather.data

import com.ralverel.weather.ui.news.data.NewsBean
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits one result per call; args reach getNews unchanged.
 */
suspend fun FlowCollector<NetResult<List<NewsBean>>>.emitNews(repository: WeatherRepository, args: Map<String, String>) =
    emit(repository.handleNetResult { repository.weatherService.getNews(args) })
