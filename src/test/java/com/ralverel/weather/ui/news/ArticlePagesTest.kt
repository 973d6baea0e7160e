/*
 * Checks the two article screens against the server named by the weather.server system property.
 * The first is NewsDetailActivity, reached through its ARouter route and carrying the reading
 * reward; the second is NewsWebView, started directly. After each test the floats tagged news and
 * detail are dismissed through EasyFloat, so none remains for the next test. Tests drive the main
 * looper by hand, swiping and idling to move reading time forward.
 */
package com.ralverel.weather.ui.news

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.ui.signIn
import com.ralverel.weather.ui.swipeUp
import com.solbevex.task.TaskActivity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.ralverel.weather.ui.RewardTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowAlertDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.After
import com.lzf.easyfloat.EasyFloat
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Article pages: NewsDetailActivity (route /app/news/detail, read reward through ui.RewardTask) and NewsWebView. */
@RunWith(RobolectricTestRunner::class)
class ArticlePagesTest : ServerTest() {
    @After
    fun dismissFloats() = listOf("news", "detail").forEach { EasyFloat.dismiss(it) }
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the system property is read at each use.
     */
    private val article get() = System.getProperty("weather.server") + "/news/1022-0"

    @Test
    fun detailRouteShowsArticleAndRewardsReading() {
        signIn()
        // Navigating by route only starts an intent. The intent is taken from the application
        // shadow and built into the activity, as the app would receive it.
        ARouter.getInstance().build("/app/news/detail").withString("url", article).withString("city", "北京")
            .withString("temp", "3°").withString("weather", "晴").navigation()
        val intent = shadowOf(app).nextStartedActivity
        val a = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        assertEquals(article, shadowOf(a.findViewById<WebView>(R.id.tbs_webview)).lastLoadedUrl)
        assertEquals("北京", a.findViewById<TextView>(R.id.tvCurCity).text)
        // Seventy rounds of a swipe plus one second of looper time stand in for continued reading.
        // Once earned, the reward shows on main_timer_tv as a +N label, here +20.
        repeat(70) {
            a.swipeUp()
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        }
        waitFor { a.findViewById<TextView>(R.id.main_timer_tv).text.startsWith("+") }
        assertEquals("+20", a.findViewById<TextView>(R.id.main_timer_tv).text)
        // Drains every launch queued so far, so the next one read is caused by the click.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // mainNews opens the task screen.
        a.findViewById<View>(R.id.mainNews).performClick()
        assertEquals(TaskActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun detailFollowsHttpsLinksAndLoadsNoInsecureContent() {
        val intent = Intent(app, NewsDetailActivity::class.java).putExtra("url", article).putExtra("city", "北京").putExtra("temp", "3°").putExtra("weather", "晴")
        val web = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get().findViewById<WebView>(R.id.tbs_webview)
        // Returning false lets the WebView load the https link itself instead of leaving the page.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://news.example/next"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
    }

    @Test
    fun closedArticleShowsNoLaterCaptcha() {
        // The activity runs through its whole lifecycle to destroyed before the reward count is
        // made.
        Robolectric.buildActivity(NewsDetailActivity::class.java, Intent(app, NewsDetailActivity::class.java).putExtra("url", article))
            .setup().pause().stop().destroy()
        // a reading reward answered after the article closed, past the hour's limit
        SPUtils.getInstance().put("tips" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd-HH"), 101)
        RewardTask.count()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun webViewShowsArticleAndBackCloses() {
        val intent = Intent(app, NewsWebView::class.java).putExtra("url", article).putExtra("city", "上海").putExtra("temp", "5°").putExtra("weather", "多云")
        val a = Robolectric.buildActivity(NewsWebView::class.java, intent).setup().get()
        assertEquals(article, shadowOf(a.findViewById<WebView>(R.id.tbs_webview)).lastLoadedUrl)
        assertEquals("上海", a.findViewById<TextView>(R.id.tvCurCity).text)
        // ivAddCity closes the web view screen.
        a.findViewById<View>(R.id.ivAddCity).performClick()
        assertTrue(a.isFinishing)
    }
}
