/*
 * Wraps weatherService.useGroup in a cold flow that, on each collection, emits one NetResult from
 * handleNetResult, passing args and request parameters through unchanged.
 */
package com.ralverel.weather.data

import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 获取订阅数据
 * @param rid String
 */
internal fun WeatherRepository.useGroup(
    args: Map<String, String>,
    rid: String,
    sign: String,
    channel: String,
    version: String
): Flow<NetResult<Any>> =
    flow {
        emit(handleNetResult {
            weatherService.useGroup(args, rid, sign, channel, version = version)
        })
    }
