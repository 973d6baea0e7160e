/*
 * Runs setBackground through handleNetResult and emits the resulting NetResult<PictureGroup> once;
 * unlike the other helpers here, it calls weatherService rather than newWeatherService.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.PictureGroup
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun WeatherRepository.emitSetBackground(
    collector: FlowCollector<NetResult<PictureGroup>>,
    args: Map<String, String>,
    rid: String,
    sign: String,
    channel: String,
    version: String
) {
    val result = handleNetResult {
        weatherService.setBackground(args, rid, sign, channel, version)
    }
    collector.emit(result)
}
