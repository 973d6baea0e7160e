package com.ralverel.weather.ui.about

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.gallevel.conference.ui_business.ui.WebViewActivity
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.data.ApiConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** About (/app/about/us) and the in-app web page (/lib/webView) its links open. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    private fun WebViewActivity.back() {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun showsTheVersionAndOpensTheAgreements() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals("版本：V$version", about.findViewById<TextView>(R.id.tvVersion).text.toString())

        about.findViewById<View>(R.id.aboutPrivacy).performClick()
        val privacy = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, privacy.component!!.className)
        assertEquals(ApiConstants.privacyAgreement, privacy.getStringExtra("url"))
        assertEquals("隐私协议", privacy.getStringExtra("title"))

        about.findViewById<View>(R.id.aboutUser).performClick()
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("用户协议", page.tvCenterInTitle.text.toString())
        val web = page.window.decorView.webView()!!
        assertEquals(ApiConstants.userAgreement, shadowOf(web).lastLoadedUrl)

        // a link followed in the page; back returns to the agreement, a second back leaves
        shadowOf(web).pushEntryToHistory(ApiConstants.userAgreement)
        shadowOf(web).pushEntryToHistory(ApiConstants.privacyAgreement)
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(page.isFinishing)
        page.back()
        assertTrue(page.isFinishing)
    }
}
