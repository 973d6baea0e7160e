package com.ralverel.weather.network

/**
 * Describe: 接口返回结果 {code, msg, data}；只有 code 为 200 才算成功。
 * Every parameter has a default, so Gson builds it through the no-argument constructor and a reply
 * without msg keeps "".
 */
open class NetResult<out T>(
    open val code: Int = 0,
    open val msg: String = "",
    open val data: T? = null
)
