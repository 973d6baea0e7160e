package com.solbevex.auth.service

import com.solbevex.base.HttpResult
import com.solbevex.model.User
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 登录接口（AuthApi.url）
 */
interface AuthService {

    /** 一键登录：用认证 SDK 的 token 换取账号 */
    @FormUrlEncoded
    @POST("/blade-inspire/app/oauth/quick/login")
    fun login(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Call<HttpResult<User>>

    /** 手机号 + 密码（MD5）登录 */
    @FormUrlEncoded
    @POST("/blade-inspire/app/account/login")
    fun loginWithPassword(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Call<HttpResult<User>>
}
