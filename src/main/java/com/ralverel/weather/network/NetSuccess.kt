package com.ralverel.weather.network

/**
 * Describe: 请求成功
 */
class NetSuccess<out T>(override val code: Int, override val msg: String, override val data: T?) :
    NetResult<T>()
