/*
 * Checks the sign-in screen as the app reaches it: the home avatar's one-key path, the password
 * form shown when one-key login fails, that form's checks and server errors, the switch back to
 * one-key, and the privacy link. The one-key number is set through the umverify.phone system
 * property. A listener added to AuthApi collects each signed-in user in heard, which the tests
 * wait on.
 */
package com.solbevex.auth

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.TextView
import android.webkit.WebView
import com.ralverel.weather.ui.MainActivity
import com.ralverel.weather.ui.mine.MineActivity
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.AuthListener
import com.solbevex.base.Base
import com.solbevex.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The sign-in screen (AuthActivity) as the app opens it: one-key login, the password form, its links. */
@RunWith(RobolectricTestRunner::class)
class AuthActivityTest : AuthTest() {

    private val heard = mutableListOf<User>()
    private val listener = object : AuthListener {
        override fun onAuth(user: User) {
            heard += user
        }
    }

    @Test
    fun homeAvatarSignsInWithOneKeyAndOpensMine() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AuthApi.add(listener)
        System.setProperty("umverify.phone", "13700137001")
        main.window.decorView.click(com.ralverel.weather.R.id.ivMore)
        val auth = Robolectric.buildActivity(AuthActivity::class.java, startedOf(AuthActivity::class.java)).setup().get()
        agreePrivacy()
        waitFor { heard.isNotEmpty() }
        assertEquals("13700137001", heard[0].account)
        assertTrue(sp.isLogin())
        // The token stored in the app's sp and the user held by Base must both match what AuthApi
        // reported.
        assertEquals(heard[0].access_token, sp.getUser()!!.access_token)
        assertEquals("13700137001", Base.getUser().account)
        // expires_in is in seconds
        Base.getUser().let { assertTrue(it.expired > System.currentTimeMillis() + (it.expires_in - 200) * 1000) }
        assertTrue(auth.isFinishing)
        // The home screen routes on to Mine.
        waitFor { startedOf(MineActivity::class.java) != null }
    }

    private fun passwordForm(): AuthActivity {
        // Opens sign-in through AuthApi.login, and the intent it started is then built into the
        // screen.
        AuthApi.login()
        val auth = Robolectric.buildActivity(AuthActivity::class.java, startedOf(AuthActivity::class.java)).setup().get()
        agreePrivacy()
        // No number from the operator: one-key login fails and the password form stays.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.inputDialogEt) != null }
        // The one-key failure reason shows in the dialog's input field.
        assertEquals("手机未安装SIM卡", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.inputDialogEt).text.toString())
        assertFalse(auth.isFinishing)
        return auth
    }

    /**
     * Each call overwrites the phone and password, sets the terms box and taps sign-in.
     */
    private fun AuthActivity.submit(phone: String, password: String, ticked: Boolean = true) {
        authAccountInput.setText(phone)
        authPasswordInput.text = password
        findViewById<CheckBox>(R.id.auth_protocol_cb).isChecked = ticked
        window.decorView.click(R.id.auth_btn)
    }

    @Test
    fun passwordFormSignsInWhenOneKeyFails() {
        val auth = passwordForm()
        AuthApi.add(listener)
        auth.submit("13800138000", "abc123")
        waitFor { heard.isNotEmpty() }
        assertTrue(sp.isLogin())
        assertEquals("13800138000", sp.getUser()!!.account)
        assertTrue(auth.isFinishing)
    }

    @Test
    fun passwordFormRefusesBadInputAndShowsServerErrors() {
        val auth = passwordForm()
        // The terms box, the phone format and the empty password are checked on the screen before
        // any request, so these three toasts are read without waiting.
        auth.submit("13800138000", "abc123", ticked = false)
        assertEquals("请先勾选同意服务条款", toast())
        // A ten-digit number starting with 2 is refused before any request.
        auth.submit("2380013800", "abc123")
        assertEquals("手机号格式不正确", toast())
        auth.submit("13800138000", "")
        assertEquals("请输入密码", toast())
        // Only a wrong password and an unknown account reach the server, so these two toasts are
        // awaited.
        auth.submit("13800138000", "wrong1")
        waitFor { toast() == "密码错误" }
        auth.submit("13600136000", "abc123")
        waitFor { toast() == "账号不存在，请先使用一键登录注册" }
        assertFalse(sp.isLogin())
        assertFalse(auth.isFinishing)
    }

    @Test
    fun switchToOneKeyFromThePasswordForm() {
        val auth = passwordForm()
        AuthApi.add(listener)
        System.setProperty("umverify.phone", "13700137002")
        // Taps within 2 s of the last one-key call are dropped.
        val shown = System.currentTimeMillis()
        // The wait runs on the wall clock, because the condition reads System.currentTimeMillis
        // and not the looper's time.
        waitFor { System.currentTimeMillis() - shown > 2000 }
        // a released helper still answers the next one-key call
        AuthOneKey.release()
        auth.window.decorView.click(R.id.auth_to_one_key)
        waitFor { heard.isNotEmpty() }
        assertEquals("13700137002", sp.getUser()!!.account)
    }

    @Test
    fun agreementLinkOpensTheWebPage() {
        val auth = passwordForm()
        val tips = auth.findViewById<TextView>(R.id.auth_protocol_tips).text as Spanned
        val start = tips.indexOf("《隐私政策》")
        // Finds the single clickable span at the first character of the privacy-policy title and
        // clicks it as the view would.
        tips.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(auth.authProtocolTips)
        val page = Robolectric.buildActivity(AuthWebViewActivity::class.java, startedOf(AuthWebViewActivity::class.java)).setup().get()
        assertEquals("隐私声明", page.authTitleText.text.toString())
        // The web view must have loaded exactly AuthApi.privacyAgreement.
        assertEquals(AuthApi.privacyAgreement, shadowOf(page.findViewById<WebView>(R.id.auth_web_view)).lastLoadedUrl)
        page.window.decorView.click(R.id.auth_web_back)
        assertTrue(page.isFinishing)
    }
}
