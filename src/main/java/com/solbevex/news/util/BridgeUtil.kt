/*
 * Static wrapper that hands a WebView and an asset script path to JsBridge's loader.
 */
package com.solbevex.news.util

import android.webkit.WebView

/***************************************
 * 网页中执行 assets 里的脚本
 */
object BridgeUtil {

    @JvmStatic
    fun webViewLoadLocalJs(view: WebView?, path: String) {
        com.github.lzyzsd.jsbridge.BridgeUtil.webViewLoadLocalJs(view, path)
    }
}
