package com.ralverel.weather.network.interceptor

import java.io.IOException

/**
 * Raised by the NetworkConfig interceptor when the phone has no network.
 */
class NoNetException : IOException("当前网络不可用")
