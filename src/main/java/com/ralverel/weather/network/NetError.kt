/*
 * Failure result carrying a code and message; toString prints both for logs.
 */
package com.ralverel.weather.network

/**
 * Describe: 请求错误
 */
class NetError(override val code: Int, override val msg: String) : NetResult<Nothing>() {
    override fun toString(): String {
        return "NetError(code=$code, desc='$msg')"
    }
}
