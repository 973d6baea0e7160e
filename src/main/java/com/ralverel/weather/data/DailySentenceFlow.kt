/*
 * Loads the daily sentence for the current user, sending CurrentUser.userId as imeiId through the
 * repository's weather service, and emits the NetResult unchanged to the collector.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.DailySentence
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

internal class DailySentenceFlow(private val repository: WeatherRepository) {
    suspend operator fun invoke(collector: FlowCollector<NetResult<DailySentence>>) {
        val map = mapOf("imeiId" to CurrentUser.userId)
        val result = repository.handleNetResult {
            repository.weatherService.getDailySentence(map)
        }
        collector.emit(result)
    }
}
