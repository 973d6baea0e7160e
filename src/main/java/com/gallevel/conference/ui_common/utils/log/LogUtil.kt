package com.gallevel.conference.ui_common.utils.log

import android.util.Log

/**
 * Logcat helpers: (msg) logs under the default tag, (tag, msg) under the given tag and
 * (format, args...) formats the message first.
 */
object LogUtil {
    private const val TAG = "LogUtil"

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun i(format: String?, vararg args: Any?) {
        Log.i(TAG, String.format(format.toString(), *args))
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
