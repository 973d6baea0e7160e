/*
 * Covers the password login screen, using AuthTest's passwordSignIn helper against the server's
 * seeded accounts. It checks a good login, server-side and local input errors, the agreement link
 * and the switch to one-key login. Server errors arrive later, so those assertions wait for the
 * toast, while local format checks are asserted at once. The last test follows the hand-off from
 * login through MainActivity to AuthActivity.
 */
package com.ralverel.weather.ui.login

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.gallevel.conference.ui_business.ui.WebViewActivity
import com.ralverel.weather.R
import com.ralverel.weather.ui.MainActivity
import com.solbevex.auth.AuthActivity
import com.solbevex.auth.AuthTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The password login screen (/app/login). */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AuthTest() {

    @Test
    fun passwordLoginSavesTheUserAndGoesHome() {
        // The screen closes only after the login response is handled, so waiting on isFinishing
        // gates the checks.
        val login = passwordSignIn("13900139000", "sun2024")
        waitFor { login.isFinishing }
        assertTrue(sp.isLogin())
        assertEquals("13900139000", sp.getUser()!!.account)
        // expires_in is in seconds
        sp.getUser()!!.let { assertTrue(it.expired > System.currentTimeMillis() + (it.expires_in - 200) * 1000) }
        assertEquals("登录成功", toast())
        // The red packet counts as fetched unless stored otherwise, so the home screen follows.
        assertEquals(MainActivity::class.java.name, started().last().component!!.className)
    }

    @Test
    fun serverErrorsAndBadInputAreShown() {
        // Each server failure has its own message: wrong password, unknown account, and an account
        // that has no password.
        val login = passwordSignIn("13900139000", "sun2023")
        waitFor { toast() == "密码错误" }
        passwordSignIn("13600136000", "sun2024")
        waitFor { toast() == "账号不存在，请先使用一键登录注册" }
        passwordSignIn("13700137000", "sun2024")
        waitFor { toast() == "该账号未设置密码，请使用一键登录" }
        // A ten-digit number and an empty password are rejected locally, so their toasts are
        // already shown without waiting.
        passwordSignIn("1390013900", "sun2024")
        assertEquals("手机号格式不正确", toast())
        passwordSignIn("13900139000", "")
        assertEquals("请输入密码", toast())
        // None of these attempts signs in or closes the screen.
        assertFalse(sp.isLogin())
        assertFalse(login.isFinishing)
    }

    @Test
    fun agreementLinkAndSwitchToOneKey() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val tips = login.findViewById<TextView>(R.id.loginProtocolTips)
        val text = tips.text as Spanned
        // The span is located by the text's own offsets. The first character of 《用户协议》 must sit
        // inside exactly one ClickableSpan, or single() throws.
        val start = text.indexOf("《用户协议》")
        text.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(tips)
        val page = startedOf(WebViewActivity::class.java)!!
        assertEquals("用户协议", page.getStringExtra("title"))

        // Switching finishes the login screen and starts MainActivity with type oneKeyLogin.
        login.window.decorView.click(R.id.loginToOneKeyLogin)
        assertTrue(login.isFinishing)
        val home = startedOf(MainActivity::class.java)!!
        assertEquals("oneKeyLogin", home.getStringExtra("type"))
        // The home screen takes the type on and opens the sign-in screen.
        Robolectric.buildActivity(MainActivity::class.java, home).setup()
        // Lets delayed main-thread work run before waiting for AuthActivity to start.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        waitFor { startedOf(AuthActivity::class.java) != null }
    }
}
