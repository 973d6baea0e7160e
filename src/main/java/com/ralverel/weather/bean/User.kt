/*
 * Plain class of mostly read-only login fields with a few mutable ones, plus an expired value that
 * the constructor does not set. Equality is by identity.
 */
package com.ralverel.weather.bean

/**
 * 用户登录成功返回对象
 */
class User(
    val tenant_id: String,
    val account: String,
    var user_name: String,
    var real_name: String,
    var nick_name: String,
    var avatar: String,
    val access_token: String,
    val Secret: String,
    val refresh_token: String,
    val user_id: String,
    val invitecode: String,
    var appCode: String,
    var channel: String,
    var version: String,
    val jti: String,
    val token_type: String,
    val client_id: String,
    val role_name: String,
    val role_id: String,
    val scope: String,
    val license: String,
    val post_id: String,
    val oauth_id: String,
    val dept_id: String,
    val expires_in: Long,
    var isFirst:Int,
    val newUserAwardCash: Float
) {
    /**
     * Starts at 0 because it is not a constructor parameter, so any expiry time must be assigned
     * after construction. Nothing here derives it from expires_in.
     */
    var expired: Long = 0
}
