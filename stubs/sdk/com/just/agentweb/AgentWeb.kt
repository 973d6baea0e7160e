// Stand-in for AgentWeb (com.just.agentweb): puts a WebView into the parent it is given, with a
// progress bar and an error page, loads the URL, asks before opening other apps and steps back
// through the page history on the back key.
package com.just.agentweb

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

class AgentWeb private constructor(private val builder: CommonBuilder) {
    private val activity: Activity = builder.activity
    private val frame = FrameLayout(activity)
    private val webView: WebView
    private var errorView: View? = null
    private var mainFrameFailed = false

    val webLifeCycle: WebLifeCycle

    enum class SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    init {
        val webLayout = builder.webLayout
        webView = webLayout?.getWebView() ?: WebView(activity)
        val content: View = webLayout?.getLayout() ?: webView
        frame.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        val indicator = if (builder.defaultIndicator) {
            ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).also {
                it.max = 100
                frame.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (3 * activity.resources.displayMetrics.density).toInt()))
            }
        } else null
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                indicator?.progress = newProgress
                indicator?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                overrideUrl(request.url.toString())

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = overrideUrl(url)

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                mainFrameFailed = false
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) mainFrameFailed = true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                if (mainFrameFailed) showErrorView() else hideErrorView()
            }
        }
        builder.parent.addView(frame, builder.layoutParams)
        webLifeCycle = WebLifeCycle(webView)
    }

    private fun overrideUrl(url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        val intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: Exception) {
            return builder.interceptUnknownUrl
        }
        if (intent.resolveActivity(activity.packageManager) == null) return builder.interceptUnknownUrl
        when (builder.openOtherPageWays) {
            DefaultWebClient.OpenOtherPageWays.DERECT -> activity.startActivity(intent)
            DefaultWebClient.OpenOtherPageWays.ASK -> AlertDialog.Builder(activity)
                .setMessage("即将离开当前页面，打开其他应用")
                .setNegativeButton("取消", null)
                .setPositiveButton("打开") { _, _ -> activity.startActivity(intent) }
                .show()
            DefaultWebClient.OpenOtherPageWays.DISALLOW -> {}
        }
        return true
    }

    private fun showErrorView() {
        if (builder.errorLayout == -1) return
        val view = errorView ?: LayoutInflater.from(activity).inflate(builder.errorLayout, frame, false).also {
            val clickTarget = if (builder.errorClickId == -1) it else it.findViewById(builder.errorClickId) ?: it
            clickTarget.setOnClickListener { webView.reload() }
            frame.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            errorView = it
        }
        view.visibility = View.VISIBLE
    }

    private fun hideErrorView() {
        errorView?.visibility = View.GONE
    }

    private fun go(url: String?): AgentWeb {
        webView.loadUrl(url ?: "")
        return this
    }

    /**
     * The back key goes one page back while the WebView has history; true when it was used.
     */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        // Only page history is stepped back here; the real AgentWeb first leaves a fullscreen
        // video when back is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    class AgentBuilder(private val activity: Activity) {
        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams): IndicatorBuilder =
            IndicatorBuilder(CommonBuilder(activity, parent, layoutParams))
    }

    class IndicatorBuilder(private val builder: CommonBuilder) {
        fun useDefaultIndicator(): CommonBuilder {
            builder.defaultIndicator = true
            return builder
        }
    }

    class CommonBuilder(val activity: Activity, val parent: ViewGroup, val layoutParams: ViewGroup.LayoutParams) {
        internal var defaultIndicator = false
        internal var errorLayout = -1
        internal var errorClickId = -1
        internal var securityType = SecurityType.DEFAULT_CHECK
        internal var webLayout: IWebLayout<*, *>? = null
        internal var openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK
        internal var interceptUnknownUrl = false

        /**
         * Layout shown when the page fails to load; a click on [clickId] (-1: anywhere on it) reloads.
         */
        fun setMainFrameErrorView(layoutRes: Int, clickId: Int): CommonBuilder {
            errorLayout = layoutRes
            errorClickId = clickId
            return this
        }

        /**
         * The type is stored but never read in this stub, so STRICT_CHECK changes nothing; the
         * real AgentWeb applies it to its JavaScript interface checks.
         */
        fun setSecurityType(type: SecurityType): CommonBuilder {
            securityType = type
            return this
        }

        fun setWebLayout(layout: IWebLayout<*, *>): CommonBuilder {
            webLayout = layout
            return this
        }

        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays): CommonBuilder {
            openOtherPageWays = ways
            return this
        }

        /**
         * Links with a scheme no installed app handles are not loaded.
         */
        fun interceptUnkownUrl(): CommonBuilder {
            interceptUnknownUrl = true
            return this
        }

        fun createAgentWeb(): PreAgentWeb = PreAgentWeb(AgentWeb(this))
    }

    class PreAgentWeb(private val agentWeb: AgentWeb) {
        fun ready(): PreAgentWeb = this

        fun go(url: String?): AgentWeb = agentWeb.go(url)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): AgentBuilder = AgentBuilder(activity)
    }
}
