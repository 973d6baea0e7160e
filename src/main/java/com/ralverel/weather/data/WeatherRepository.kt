package com.ralverel.weather.data

import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class WeatherRepository {

    /**
     * The flow is cold, so each collect sends a new request and nothing is sent until collection
     * starts.
     */
    fun addCity(cityCode: String,districtCode:String): Flow<NetResult> = flow {
        // CurrentUser.userId is read when the flow is collected, not when addCity is called.
        val args = mapOf(
            "cityId" to cityCode,
            "districtCode" to districtCode,
            "imeiId" to CurrentUser.userId
        )
        emit(
            handleNetResult {
                weatherService.addCity(args)
            }
        )
    }

    fun appStart(): Flow<NetResult> = flow {
        // The fixed literal goes out as the sign value on every call.
        val args = mapOf("sign" to "sign")
        emit(
            handleNetResult {
                newWeatherService.appStart(args)
            }
        )
    }

    fun delCityFromMyList(cityCode: String): Flow<NetResult> = flow {
        // The city code is sent under the key "id" here.
        val args = mapOf(
            "imeiId" to CurrentUser.userId,
            "id" to cityCode
        )
        emit(handleNetResult {
            weatherService.delCityFromMyList(args)
        })
    }


    fun editNewsChannel(channelId: String): Flow<NetResult> = flow {
        emit(
            handleNetResult {
                weatherService.editNewsChannel(CurrentUser.userId, channelId)
            }
        )
    }

    fun feedback(
        args: Map<String, String>, //传参
        rid: String, //请求码
        sign: String, //签名
        channel: String,
        version: String
    ): Flow<NetResult> = flow {
        emit(
            handleNetResult {
                newWeatherService.feedback(
                    args,
                    rid,
                    sign,
                    channel,
                    version
                )
            }
        )
    }
}
