/*
 * Shows a web page with a back button and a title bar. Callers use start, which puts the URL and
 * title into the intent only when they are non-empty. onCreate styles the status bar, reads those
 * extras into mUrl and mTitle, and then initView binds the views and loads the page.
 */
package com.solbevex.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar

class AuthWebViewActivity : AppCompatActivity() {

    var TAG = AuthWebViewActivity::class.java.simpleName

    var mUrl = ""
    var mTitle = ""

    lateinit var authWebView: WebView
    lateinit var authTitleText: TextView

    companion object {

        @JvmStatic
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, AuthWebViewActivity::class.java)
            // Needed because start may be given a non-Activity context, such as the Application
            // that AuthApi passes in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (url.isNotEmpty()) {
                intent.putExtra("url", url)
            }
            if (title.isNotEmpty()) {
                intent.putExtra("title", title)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_web_view)

        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true) //使用黑色状态栏字体
        immersionBar.fitsSystemWindows(true) //适配
        immersionBar.init()

        // Each field keeps its empty default when its extra is absent, so the layout's own title
        // text stays in place.
        if (intent.hasExtra("url")) {
            mUrl = intent.getStringExtra("url").toString()
        }
        if (intent.hasExtra("title")) {
            mTitle = intent.getStringExtra("title").toString()
        }
        initView()
    }

    fun initView() {
        findViewById<ImageView>(R.id.auth_web_back).setOnClickListener { finish() }
        authTitleText = findViewById(R.id.auth_web_title_text)
        if (mTitle.isNotEmpty()) {
            authTitleText.text = mTitle
        }

        authWebView = findViewById(R.id.auth_web_view)
        // Setting a WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        authWebView.webViewClient = object : WebViewClient() {}
        authWebView.loadUrl(mUrl)
    }
}
