package com.solbevex.task.service

import com.google.gson.JsonObject
import com.solbevex.base.ResultData
import com.solbevex.model.User
import com.solbevex.task.model.AwardList
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 任务中心接口；每个回答都读作 HttpResult（data 类型见 @ResultData），请求头由 Base.initAuth() 准备
 */
interface TaskService {

    /** 用 App 的 token 换取任务中心账号 */
    @ResultData(User::class)
    @FormUrlEncoded
    @POST("/blade-inspire/app/oauth/token")
    fun getAuth(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Call<Any>

    /** 上传设备信息 */
    @FormUrlEncoded
    @POST("/blade-inspire/app/client_info/upload")
    fun register(@FieldMap map: MutableMap<String, @JvmSuppressWildcards String>): Call<Any>

    /** 新人红包 */
    @ResultData(JsonObject::class)
    @FormUrlEncoded
    @POST("/blade-inspire/task/newuser/cash")
    fun rewardCash(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Call<Any>

    /** 限时/激励任务 */
    @ResultData(AwardList::class)
    @FormUrlEncoded
    @POST("/blade-inspire/task/limit/do")
    fun rewardTask(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Call<Any>
}
