package com.solbevex.auth

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.ralverel.weather.ServerTest
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.login.LoginActivity
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.Base
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Base of the sign-in and account tests. Each test is a new app start, but the sign-in module's
 * objects outlive it in the test JVM: what a new process would not hold is cleared first.
 */
abstract class AuthTest : ServerTest() {

    val app get() = RuntimeEnvironment.getApplication()
    val sp: SPTools get() = KoinJavaComponent.get(SPTools::class.java)

    /** Activities started since the last call (ARouter and the modules start them through the application). */
    fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    fun startedOf(screen: Class<*>): Intent? = started().lastOrNull { it.component?.className == screen.name }

    /** The text of the last toast (UtilCode's ToastUtils shows it in its own view). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** Ticks the box of the privacy dialog on screen and agrees. */
    fun agreePrivacy() {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<CheckBox>(R.id.base_protocol_cb).isChecked = true
        dialog.findViewById<View>(R.id.base_agree).performClick()
    }

    /** One-key sign-in as the home screen starts it; the stand-in reports [phone] (a new number gets a new account). */
    fun oneKeySignIn(phone: String) {
        System.setProperty("umverify.phone", phone)
        AuthApi.login()
        Robolectric.buildActivity(AuthActivity::class.java, startedOf(AuthActivity::class.java)).setup()
        if (!AuthApi.privacy()) agreePrivacy()
        waitFor { sp.isLogin() }
        System.clearProperty("umverify.phone")
    }

    /** Password sign-in on the login screen (/app/login). */
    fun passwordSignIn(phone: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val root = login.window.decorView
        root.findViewById<TextView>(com.ralverel.weather.R.id.loginAccountInput).text = phone
        root.findViewById<TextView>(com.ralverel.weather.R.id.loginPasswordInput).text = password
        root.findViewById<CheckBox>(com.ralverel.weather.R.id.loginProtocolCb).isChecked = true
        root.click(com.ralverel.weather.R.id.loginBtn)
        return login
    }
}
