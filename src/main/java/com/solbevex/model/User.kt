/*
 * Gson-mapped account returned by the login and auth calls; Base stores it as JSON and reads its
 * token, secret, channel and version for headers.
 */
package com.solbevex.model

/**
 * 登录用户（服务端返回，Gson 读写；与 App 的 bean.User 同样存于 "task-user"）
 */
class User {
    var tenant_id: String? = null
    var account: String? = null
    var user_name: String? = null
    var real_name: String? = null
    var nick_name: String? = null
    var avatar: String? = null
    var access_token: String? = null
    /**
     * Capitalized, so Gson uses the key "Secret", while Kotlin exposes getSecret to Base.
     */
    var Secret: String? = null
    var refresh_token: String? = null
    var user_id: String? = null
    var invitecode: String? = null
    var appCode: String? = null
    var channel: String? = null
    var version: String? = null
    var jti: String? = null
    var token_type: String? = null
    var client_id: String? = null
    var role_name: String? = null
    var role_id: String? = null
    var scope: String? = null
    var license: String? = null
    var post_id: String? = null
    var oauth_id: String? = null
    var dept_id: String? = null
    /**
     * Token lifetime in seconds; Base.saveUser turns it into expired.
     */
    var expires_in: Long = 0
    var isFirst: Int = 0
    var newUserAwardCash: Float = 0f
    var isReceiveAwardCash: Float = 0f
    /**
     * Epoch millis set by saveUser.
     */
    var expired: Long = 0
}
