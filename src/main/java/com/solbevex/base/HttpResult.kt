package com.solbevex.base

/**
 * 接口返回 {code, msg, data}；code 为 200 即成功
 */
class HttpResult<T>(
    val code: Int? = null,
    val msg: String? = null,
    val data: T? = null
) {
    override fun toString(): String = "HttpResult(code=$code, msg=$msg, data=$data)"
}
