/*
 * Fetches warning details as a cold flow: each collection calls weatherService.warnings with the
 * given args and request parameters and emits one NetResult holding a list of Warn.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.Warn
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/***
 * 预警详情
 * @param args Map<String, String>
 */
internal fun WeatherRepository.warnings(
    args: Map<String, String>,
    rid: String,
    sign: String,
    channel: String,
    version: String
): Flow<NetResult<List<Warn>>> =
    flow {
        emit(handleNetResult {
            weatherService.warnings(args, rid, sign, channel, version = version)
        })
    }
