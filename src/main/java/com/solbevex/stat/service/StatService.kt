/*
 * Declares three Retrofit POST endpoints that send device user data, a Report or a ReportStat as
 * the request body. Each returns an unexecuted Call wrapping HttpResult<Any>, so the caller must
 * execute or enqueue it.
 */
package com.solbevex.stat.service

import com.solbevex.base.HttpResult
import com.solbevex.stat.model.Report
import com.solbevex.stat.model.ReportStat
import com.solbevex.stat.model.UserData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface StatService {

    @POST("/client-track-event/report/user/device")
    fun device(
        @Body user: UserData
    ): Call<HttpResult<Any>>


    /**
     * Its path differs from stat's only by the "-event" segment, and it takes a Report rather than
     * a ReportStat.
     */
    @POST("/client-track/report/event/runtime")
    fun report(@Body report: Report): Call<HttpResult<Any>>

    @POST("/client-track-event/report/event/runtime")
    fun stat(
        @Body report: ReportStat
    ): Call<HttpResult<Any>>
}
