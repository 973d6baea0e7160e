/*
 * Fetches invite income from newWeatherService inside handleNetResult and emits the resulting
 * NetResult<Invite> to the collector; it mirrors the invite count flow apart from the endpoint.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.Invite
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun WeatherRepository.collectInviteIncome(
    collector: FlowCollector<NetResult<Invite>>,
    rid: String,
    sign: String,
    channel: String,
    version: String,
) {
    val args = mapOf("sign" to "sign")
    val result = handleNetResult { newWeatherService.inviteIncome(args, rid, sign, channel, version) }
    collector.emit(result)
}
