/*
 * Declares two Retrofit form-encoded POST calls, a paged list and a detail lookup, each returning
 * a Call that callers must execute or enqueue to get the HttpResult-wrapped body.
 */
package com.solbevex.xb.service

import com.solbevex.base.HttpResult
import com.solbevex.xb.model.XbDetail
import com.solbevex.xb.model.XbList
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface XbService {
    /**
     * 优惠资讯列表
     */
    @FormUrlEncoded
    @POST("/favorable-information/information/list/page")
    fun list(
        @FieldMap params: Map<String, String>
    ): Call<HttpResult<XbList>>


    /**
     * 优惠资讯详情
     */
    @FormUrlEncoded
    @POST("/favorable-information/information/detail/by_id")
    fun detail(
        @FieldMap params: Map<String, String>
    ): Call<HttpResult<XbDetail>>

}
