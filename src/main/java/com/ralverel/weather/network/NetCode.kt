/*
 * Gathers the status codes as compile-time constants: the positive ones are codes a response can
 * carry, while the negative ones, from -9999 down to -10003, lie outside the HTTP range and so
 * never clash with a server status.
 */
package com.ralverel.weather.network

/**
 * 网络状态码
 */
class NetCode {
    companion object {

        /**请求正常*/
        const val ok = 200
        /**
         * 验签失败
         */
        const val errorSign = 410

        /**
         * Token过期
         */
        const val tokenExpire = 420

        /**
         * 接口出现错误
         */
        const val error = -9999

        /**
         * 未知错误
         */
        const val unknownError = -10000

        /**
         * SocketTimeoutException 错误
         */
        const val socketTimeout = -10001

        /**
         * 服务器连接失败
         */
        const val connectFailed = -10002

        /**
         * 无网络
         */
        const val withoutNetwork = -10003
    }
}
