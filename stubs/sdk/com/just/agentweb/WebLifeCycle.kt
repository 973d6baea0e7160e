// Stand-in for AgentWeb's WebLifeCycle (com.just.agentweb): passes the screen's lifecycle to the WebView.
package com.just.agentweb

import android.view.ViewGroup
import android.webkit.WebView

class WebLifeCycle(private val webView: WebView) {
    fun onPause() {
        webView.onPause()
    }

    fun onResume() {
        webView.onResume()
    }

    fun onDestroy() {
        webView.stopLoading()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }
}
