/*
 * Delivers callbacks to the Android main thread, running them inline when already there and
 * otherwise posting them.
 */
package com.solbevex

import android.os.Handler
import android.os.Looper

/**
 * 主线程处理类
 */
object UiHandler : Handler(Looper.getMainLooper()) {

    fun run(r: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run() else post(r)
    }

    fun run(r: Runnable, delay: Long) {
        postDelayed(r, delay)
    }
}
