/*
 * Form-posted Retrofit calls that load a device's channel lists, edit its channels and fetch news,
 * each answer wrapped in HttpResult.
 */
package com.solbevex.news.service

import com.solbevex.base.HttpResult
import com.solbevex.news.model.News
import com.solbevex.news.model.NewsChannelData
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 资讯频道与资讯列表
 */
interface NewsService {

    /**
     * Paths start with "/", so Retrofit resolves them from the host root and ignores any path in
     * the base URL.
     */
    @FormUrlEncoded
    @POST("/s10/myChannel/get")
    fun getNewsChannel(@Field("imeiId") imei: String): Call<HttpResult<NewsChannelData>>

    /** channelIds: 逗号分隔的频道 type */
    @FormUrlEncoded
    @POST("/s10/myChannel/edit/MyChannel")
    fun editNewsChannel(
        @Field("imeiId") userId: String,
        @Field("channelId") channelIds: String
    ): Call<HttpResult<Any>>

    @FormUrlEncoded
    @POST("/s10/journalism/get")
    fun getNews(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Call<HttpResult<List<News>>>
}
