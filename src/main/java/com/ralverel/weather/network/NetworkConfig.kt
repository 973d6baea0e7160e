package com.ralverel.weather.network

import com.blankj.utilcode.util.NetworkUtils
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.network.interceptor.NoNetException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit (Gson, suspend calls) over OkHttp for one backend. The setting weather.server, when
 * given, replaces the domain; the base URL always ends in "/".
 */
open class NetworkConfig(domain: String) {

    val baseUrl: String = (System.getProperty("weather.server") ?: domain).let { if (it.endsWith("/")) it else "$it/" }

    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            // 无网络时不发请求，Repository 把它映射为 -10003
            if (!NetworkUtils.isConnected()) throw NoNetException()
            val request = chain.request().newBuilder()
            // 登录后的认证头（SPTools.putUser/getUser 写入 "<token_type> <access_token>"）
            if (ApiConstants.blade_auth.isNotBlank()) request.header("Blade-Auth", ApiConstants.blade_auth)
            chain.proceed(request.build())
        }
        .build()

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
