package com.solbevex.task

import android.os.Looper
import android.widget.TextView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.ralverel.weather.ServerTest
import org.json.JSONArray
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The text of the last toast (UtilCode's ToastUtils shows it in its own view). */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** What the page's WebViewJavascriptBridge.callHandler(name, data, cb) reaches; returns the reply cb gets. */
fun call(web: BridgeWebView, name: String, data: String?): String? {
    (shadowOf(web).getJavascriptInterface("AndroidJsBridge") as BridgeWebView.JsInterface).send(name, data, "js_1")
    shadowOf(Looper.getMainLooper()).idle()
    val js = shadowOf(web).lastEvaluatedJavascript ?: return null
    if (!js.startsWith("WebViewJavascriptBridge._reply(")) return null
    return JSONArray("[" + js.substringAfter("(").substringBeforeLast(")") + "]").getString(1)
}

/** The page's openAd: the reward video played to its end; returns what the app then tells the page (onShowWebView). */
fun ServerTest.watchRewardVideo(web: BridgeWebView, data: String): String {
    call(web, "openAd", data)
    // the app pays only for a video watched at least 5 s of wall-clock time
    val shown = System.currentTimeMillis()
    waitFor { System.currentTimeMillis() - shown >= 5000 }
    shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.SECONDS)
    waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("onShowWebView") == true }
    return shadowOf(web).lastEvaluatedJavascript!!
}
