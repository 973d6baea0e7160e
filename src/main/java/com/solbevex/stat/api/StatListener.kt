package com.solbevex.stat.api

import android.view.View

import org.json.JSONObject

/**
 * 埋点任务状态监听
 */
interface StatListener {

    /**
     * 任务失败
     * @param code 错误码
     * @param msg 错误信息
     */
    fun onTaskError(code: Int, msg: String) {}

    /**
     * 事件回调
     */
    fun onStatEvent(view: View, data: JSONObject) {
    }

}
