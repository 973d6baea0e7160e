/*
 * Drives account security from Mine through its screens: the masked phone, the unregister link,
 * logout, and the password change by SMS code. Each helper taps a row and then builds the next
 * activity from the intent that tap started, so a tap must come before next(). The SMS code is
 * read from standard output, where the server prints it.
 */
package com.ralverel.weather.ui.safe

import android.app.Activity
import android.widget.TextView
import com.ralverel.weather.R
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.ui.MainActivity
import com.ralverel.weather.ui.mine.MineActivity
import com.solbevex.auth.AuthTest
import com.solbevex.base.Base
import com.solbevex.task.TaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream

/** Account security (/app/safe) and the password change (/app/safeChangePassword), reached from Mine. */
@RunWith(RobolectricTestRunner::class)
class SafeActivityTest : AuthTest() {

    /**
     * Builds the screen that the last tap started. If no intent of that class was started, the !!
     * throws.
     */
    private fun <T : Activity> next(screen: Class<T>): T =
        Robolectric.buildActivity(screen, startedOf(screen)!!).setup().get()

    /** Mine, once it has fetched the profile, then its account security row. */
    private fun safe(): SafeActivity {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        waitFor { sp.getUserInfo() != null }
        mine.window.decorView.click(R.id.mineSafe)
        return next(SafeActivity::class.java)
    }

    @Test
    fun showsTheMaskedPhoneAndLogsOut() {
        passwordSignIn("13800138000", "abc123")
        waitFor { sp.isLogin() }
        val safe = safe()
        val root = safe.window.decorView
        // The middle four of the eleven digits are masked.
        assertEquals("138****8000", root.text(R.id.safePhoneTv))
        assertEquals("暂未绑定", root.text(R.id.safeAlipayTv))
        root.click(R.id.safeUnregister)
        assertEquals(ApiConstants.unregister, startedOf(TaskActivity::class.java)!!.getStringExtra("url"))

        root.click(R.id.safeLogout)
        // Logout finishes the screen asynchronously, so the cleared sp state is checked only after
        // that.
        waitFor { safe.isFinishing }
        assertNull(sp.getUserInfo())
        assertFalse(sp.isLogin())
        val home = startedOf(MainActivity::class.java)!!
        // Building home from this intent and letting its looper run for 100 ms also clears Base's
        // user, not just sp.
        assertEquals("logout", home.getStringExtra("type"))
        Robolectric.buildActivity(MainActivity::class.java, home).setup()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        waitFor { !sp.isLogin() }
        assertNull(Base.getUser())
    }

    /** Runs [send] and returns the code the server sends [phone] (no SMS here: the server logs it). */
    private fun smsCode(phone: String, send: () -> Unit): String {
        val out = System.out
        val log = ByteArrayOutputStream()
        // Every byte goes both to the real stdout and into a buffer. The buffer is locked because
        // the server may print from another thread while waitFor reads it.
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) {
                out.write(b)
                synchronized(log) { log.write(b) }
            }
        }, true))
        // The phone is part of the pattern, so codes printed for other numbers are ignored.
        val found = Regex("verification code for $phone: (\\d{6})")
        try {
            send()
            waitFor { found.containsMatchIn(synchronized(log) { log.toString() }) }
        } finally {
            // Restores stdout even when the wait times out or send throws.
            System.setOut(out)
        }
        return found.find(log.toString())!!.groupValues[1]
    }

    private fun changePassword(phone: String): ChangePasswordActivity {
        oneKeySignIn(phone)
        safe().window.decorView.click(R.id.safeChangePassword)
        return next(ChangePasswordActivity::class.java)
    }

    private fun ChangePasswordActivity.submit(code: String, password: String) {
        findViewById<TextView>(R.id.safeVerificationCode).text = code
        findViewById<TextView>(R.id.safeChangePasswordNewInput).text = password
        window.decorView.click(R.id.safeChangePasswordBtn)
    }

    @Test
    fun changesThePasswordWithTheSmsCode() {
        val change = changePassword("13700137003")
        val root = change.window.decorView
        assertEquals("137****7003", root.text(R.id.safeChangePasswordPhone))
        val code = smsCode("13700137003") { root.click(R.id.safeVerificationCodeGet) }
        ShadowLooper.idleMainLooper() // the countdown's first tick
        // After that tick the button shows the seconds left, so its label ends with the countdown
        // suffix.
        assertTrue(root.text(R.id.safeVerificationCodeGet).endsWith("秒后重新获取"))
        change.submit(code, "rain2026")
        waitFor { change.isFinishing }
        assertEquals("密码修改成功", toast())
        // The new password signs in.
        val login = passwordSignIn("13700137003", "rain2026")
        waitFor { login.isFinishing }
    }

    @Test
    fun refusesBadCodesAndPasswords() {
        val change = changePassword("13700137004")
        val root = change.window.decorView
        val code = smsCode("13700137004") { root.click(R.id.safeVerificationCodeGet) }
        // A five-digit code is refused by the screen itself before any request, so the toast is
        // read at once, without waiting.
        change.submit(code.dropLast(1), "rain2026")
        assertEquals("验证码错误", toast())
        // Letters only, with no digit, fail the screen's own check on the password.
        change.submit(code, "rainrain")
        assertEquals("请输入6-20数字和字母的组合密码", toast())
        // This is a well-formed code that differs from the real one: 000000, or 111111 if the real
        // code is 000000. Only the server can reject it, so the toast is awaited and the screen
        // must stay open.
        change.submit(if (code == "000000") "111111" else "000000", "rain2026")
        waitFor { toast() == "验证码错误或已过期" }
        assertFalse(change.isFinishing)
    }
}
