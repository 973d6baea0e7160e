/*
 * Emits one NetResult wrapping the picture group list fetched through weatherService, so it must
 * be called from inside a flow builder or collector scope.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.PictureGroup
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<NetResult<List<PictureGroup>>>.emitGroupList(repository: WeatherRepository, args: Map<String, String>, rid: String, sign: String, channel: String, version: String) =
    emit(
        repository.handleNetResult {
            // args, rid, sign, channel and version reach groupList unchanged and in this order.
            repository.weatherService.groupList(
        args,
                rid,
                sign,
                channel,
                version
            )
        })
