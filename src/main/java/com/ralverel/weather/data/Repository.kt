/*
 * Turns a suspending network call into a NetResult: handleNetResult classifies the response by its
 * code, and any Exception the call throws goes through handleException, which maps failure types
 * to NetCode values and messages.
 */
package com.ralverel.weather.data

import com.ralverel.weather.network.NetCode
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.NetResult
import com.ralverel.weather.network.NetSuccess
import com.ralverel.weather.network.interceptor.NoNetException
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

open class Repository {
    internal suspend fun <T> handleNetResult(call: suspend () -> NetResult<T>): NetResult<T> {
        return try {
            val netResult = call()
            // Only NetCode.ok counts as success; other codes become a NetError with code and msg
            // only, dropping data.
            if (netResult.code==NetCode.ok) {
                // net result success
                NetSuccess(netResult.code, netResult.msg, netResult.data)
            } else {
                NetError(netResult.code, netResult.msg)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun handleException(exception: Exception): NetError {
        // Branches are tested in order; anything unlisted becomes unknownError with the exception
        // message, or an empty string when it has none.
        return when(exception) {
            is HttpException -> {
                genHttpException(exception)
            }
            is SocketTimeoutException ->{
                NetError(NetCode.socketTimeout,"连接超时")
            }
            is ConnectException ->{
                NetError(NetCode.connectFailed,"连接失败")
            }
            is NoNetException ->{
                NetError(NetCode.withoutNetwork,"当前网络不可用，请稍后再试")
            }
            else -> {
                NetError(NetCode.unknownError, exception.message?:"")
            }
        }
    }

    /**
     * Keeps the HTTP status itself as the code, so a 404 response yields NetError(404, the
     * exception's text).
     */
    private fun genHttpException(httpException: HttpException): NetError {
        val code = httpException.code()
        return NetError(code, httpException.toString())
    }

    private fun getMsgDetail(code: Int,msg:String): String {
        if (code >= 500) {
            return "服务器内部错误"
        } else {
            return msg
        }
    }
}
