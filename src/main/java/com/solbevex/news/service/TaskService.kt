/*
 * One form post that reports a news read and is answered with an AwardList that may be null.
 */
package com.solbevex.news.service

import com.solbevex.base.HttpResult
import com.solbevex.news.model.AwardList
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 阅读资讯任务（请求头由 Base.initAuth() 准备）
 */
interface TaskService {

    @FormUrlEncoded
    @POST("/blade-inspire/task/readnews/do")
    fun readNewsTask(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Call<HttpResult<AwardList?>>
}
