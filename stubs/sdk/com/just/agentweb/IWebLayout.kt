// Stand-in for AgentWeb's IWebLayout (com.just.agentweb): the frame holding the WebView that AgentWeb shows.
package com.just.agentweb

import android.view.ViewGroup
import android.webkit.WebView

interface IWebLayout<T : WebView, V : ViewGroup> {
    fun getLayout(): V

    fun getWebView(): T
}
