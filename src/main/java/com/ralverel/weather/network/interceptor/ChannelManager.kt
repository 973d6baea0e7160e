/*
 * Returns the fixed channel "1"; an empty value would be replaced by "-1".
 */
package com.ralverel.weather.network.interceptor

object ChannelManager {
    fun getChannel(): String {
        val channel = "1" // 默认渠道
        return if (channel.isEmpty()) {
            "-1"
        } else
            channel
    }
}
