/*
 * Builds a small form from the task type, runs rewardTask on newWeatherService through
 * handleNetResult, and emits the single NetResult<AwardList> to the collector.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.AwardList
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun WeatherRepository.emitRewardTask(
    collector: FlowCollector<NetResult<AwardList>>,
    type: String,
    rid: String,
    sign: String,
    channel: String,
    version: String
) {
    // The form carries a fixed "sign" entry plus taskType; the sign argument is passed separately.
    val form = mapOf("sign" to "sign", "taskType" to type)
    val result = handleNetResult {
        newWeatherService.rewardTask(form, rid, sign, channel, version)
    }
    collector.emit(result)
}
