/*
 * Supplies AgentWeb with a WebView already placed in a FrameLayout.
 */
package com.gallevel.conference.ui_business.ui

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.just.agentweb.IWebLayout

/**
 * The frame AgentWeb puts into the page: a WebView filling a FrameLayout.
 */
class WebLayout(activity: Activity) : IWebLayout<WebView, ViewGroup> {
    /**
     * Both views are made once per instance, so getLayout and getWebView return the same pair on
     * every call.
     */
    private val layout = FrameLayout(activity)
    private val webView = WebView(activity)

    init {
        layout.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun getLayout(): ViewGroup = layout

    override fun getWebView(): WebView = webView
}
