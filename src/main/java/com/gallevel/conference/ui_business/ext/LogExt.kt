/*
 * String logging helpers: log() prefixes the message with the current thread name and the caller's
 * (file:line) from the stack, and print2Console writes it with Log.d only while Debug.get() is
 * true. The logD variants write straight to Log.d without that check.
 */
package com.gallevel.conference.ui_business.ext

import android.util.Log
import com.gallevel.conference.ui_business.Debug

private const val logTag = "GalleVel Log"

@Deprecated("已废弃")
fun String.logD() {
    Log.d(logTag, this)
}

@Deprecated("已废弃")
fun String.logD(tag: String) {
    Log.d(tag, this)
}

fun String.log() {
    getLogLine().let { (threadName, lineFileAndNumber) ->
        print2Console(logTag, "$threadName, $lineFileAndNumber $this")
    }
}

fun String.log(tag: String) {
    getLogLine().let { (threadName, lineFileAndNumber) ->
        print2Console(tag, "$threadName, $lineFileAndNumber $this")
    }
}

private fun print2Console(tag: String, txt: String) {
    if (!Debug.get()) {
        return
    }
    Log.d(tag, txt)
}

private fun getLogLine(): Pair<String, String> {
    val currentThread = Thread.currentThread()
    val threadName = currentThread.name
    // Index 4 skips the stack-reading frames, getLogLine and log, so it lands on log's caller only
    // while log calls getLogLine directly.
    val stackTraceElement = currentThread.stackTrace[4]

    return if (stackTraceElement != null) {
        Pair(
            threadName,
            "(${stackTraceElement.fileName}:${stackTraceElement.lineNumber})"
        )
    } else {
        Pair(threadName, "")
    }
}
