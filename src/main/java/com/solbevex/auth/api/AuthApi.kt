/*
 * Holds the login module's global settings and entry points as a singleton, and starts the SDKs
 * only after a one-time privacy consent. init stores the application, key and secret, but starts
 * UMConfigure and AuthOneKey only if consent was already saved. Otherwise the privacy dialog runs
 * the same startup when the user agrees and saves the flag with SPUtils. The setter methods ignore
 * empty input. login and openWebView do nothing until init has supplied the application.
 * Registered AuthListener objects are told about consent choices and taps on agreement links.
 */
package com.solbevex.auth.api

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.text.style.ClickableSpan

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.solbevex.auth.AuthActivity
import com.solbevex.auth.AuthOneKey
import com.solbevex.auth.AuthWebViewActivity
import com.solbevex.auth.R
import com.solbevex.base.Base
import com.solbevex.model.User
import com.umeng.commonsdk.UMConfigure

import org.json.JSONObject

object AuthApi {

    var application: Application? = null
    var key: String? = null
    var secret: String? = null
    var title = ""
    var privacyAgreement = ""
    var userAgreement = ""
    var privacyTips = ""

    /**
     * Filled by add, which skips a listener that is already present by equals, so each listener is
     * notified once per event.
     */
    var listeners = mutableListOf<AuthListener>()

    /**
     * A "weather.server" system property overrides the server address; otherwise Base.debug picks
     * the debug or release address, and url() can replace it later.
     */
    var url = System.getProperty("weather.server") ?: if (Base.debug) "http://203.0.113.74:8088" else "https://auth-api.example"

    var loginBtn = "auth_btn_bg"

    @JvmStatic
    var qa = "https://docs.example/source/auth-statement.html"

    @JvmStatic
    var qaTitle = "一键登录说明"

    @JvmStatic
    fun add(listener: AuthListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun remove(listener: AuthListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun init(application: Application, key: String, secret: String) {
        this.application = application
        this.key = key
        this.secret = secret
        // Without saved consent, nothing starts here; the agree button in privacy(activity, title,
        // callback) runs the same two startups later.
        if (key.isNotEmpty() && secret.isNotEmpty() && privacy()) {
            if (key.isNotEmpty()) {
                UMConfigure.init(application, key, Base.channel, UMConfigure.DEVICE_TYPE_PHONE, null)
            }
            if (this.application != null && !this.secret.isNullOrEmpty()) {
                AuthOneKey.init(this.application!!, this.secret!!)
            }
        }
    }

    @JvmStatic
    fun privacy(url: String) {
        if (url.isNotEmpty()) {
            this.privacyAgreement = url
        }
    }

    @JvmStatic
    fun title(title: String) {
        if (title.isNotEmpty()) {
            this.title = title
        }
    }

    @JvmStatic
    fun user(url: String) {
        if (url.isNotEmpty()) {
            this.userAgreement = url
        }
    }

    @JvmStatic
    fun url(url: String) {
        if (url.isNotEmpty()) {
            this.url = url
        }
    }

    @JvmStatic
    fun login() {
        login(privacyAgreement, userAgreement, false)
    }

    @JvmStatic
    fun login(isPassword: Boolean) {
        login(privacyAgreement, userAgreement, isPassword)
    }

    @JvmStatic
    fun login(privacyAgreement: String, userAgreement: String, isPassword: Boolean) {
        // Before init, application is null and the call does nothing.
        application?.let { AuthActivity.start(it, privacyAgreement, userAgreement, isPassword, false) }
    }

    @JvmStatic
    fun openWebView(url: String, title: String) {
        application?.let { AuthWebViewActivity.start(it, url, title) }
    }

    @JvmStatic
    fun isLogin(): Boolean {
        return Base.isLogin()
    }

    @JvmStatic
    fun getUser(): User? {
        return Base.user
    }

    @JvmStatic
    fun logout() {
        Base.removeUser()
    }

    @JvmStatic
    fun loginBtn(path: String) {
        if (path.isNotEmpty()) {
            loginBtn = path
        }
    }

    @JvmStatic
    fun privacy(activity: Activity, title: String) {
        privacy(activity, title, null)
    }

    /**
     * Shows the consent dialog only while no consent is saved; once "privacy" is true, this
     * returns at once and neither the listeners nor the callback hear anything.
     */
    @JvmStatic
    fun privacy(activity: Activity, title: String, callback: PrivacyCallback?) {
        val show = SPUtils.getInstance().getBoolean("privacy")
        if (!show) {
            val view = activity.layoutInflater.inflate(R.layout.auth_privacy, null)
            val titleView = view.findViewById<TextView>(R.id.base_title)
            val exitView = view.findViewById<TextView>(R.id.base_exit)
            val agreeView = view.findViewById<TextView>(R.id.base_agree)
            val privacyView = view.findViewById<CheckBox>(R.id.base_protocol_cb)

            titleView.text = title
            initPrivacy(view)

            val builder = AlertDialog.Builder(activity)
            builder.setView(view)
            val dialog = builder.show()
            // Not cancelable, so the back button or an outside tap cannot close it; the user must
            // choose agree or exit.
            dialog?.setCancelable(false)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            agreeView.setOnClickListener {
                // Agreeing requires the checkbox; otherwise a toast appears and the dialog stays
                // open.
                if (!privacyView.isChecked) {
                    ToastUtils.showShort("请勾选同意")
                    return@setOnClickListener
                }
                dialog?.dismiss()
                if (!key.isNullOrEmpty()) {
                    UMConfigure.init(application, key, Base.channel, UMConfigure.DEVICE_TYPE_PHONE, null)
                }
                if (application != null && !secret.isNullOrEmpty()) {
                    AuthOneKey.init(application!!, secret!!)
                }
                // Saved after the SDK startups, so later privacy() calls return true and init can
                // start the SDKs directly on the next launch.
                SPUtils.getInstance().put("privacy", true)
                for (item in listeners) {
                    item.onPrivacyAgree()
                }
                callback?.onAgree()
            }

            // Exiting saves nothing, so the dialog appears again on the next call; the listeners
            // and the callback run before the activity finishes and the app exits.
            exitView.setOnClickListener {
                dialog?.dismiss()
                for (item in listeners) {
                    item.onPrivacyCancel()
                }
                callback?.onCancel()
                activity.finish()
                AppUtils.exitApp()
            }
        }
    }

    /**
     * Builds the consent text from an HTML string resource and turns the two bracketed titles into
     * links; each link opens its agreement page and reports the tap to the listeners.
     */
    private fun initPrivacy(v: View) {
        val tipsView = v.findViewById<TextView>(R.id.base_protocol_tips)
        val infoView = v.findViewById<TextView>(R.id.base_info)

        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans set
        // below.
        tipsView.movementMethod = LinkMovementMethod.getInstance()
        val tipsText = v.context.getString(R.string.base_protocol_tips)
        val text = Html.fromHtml(tipsText)

        // An empty privacyTips leaves the layout's own info text.
        if (privacyTips.isNotEmpty()) {
            infoView.text = privacyTips
        }

        val ssb = SpannableString(text)
        val privacyTitle = "《隐私政策》"
        val agreementTitle = "《用户协议》"

        val privacyIndex = text.indexOf(privacyTitle)
        // The check is strictly greater than zero. If the text began with the title, indexOf would
        // return 0 and no link would be added; a missing title gives -1 and is skipped as well.
        if (privacyIndex > 0) {
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The page opens only when a URL was set through privacy(url), but the
                    // listeners are told about the tap with type "privacy" either way.
                    if (!TextUtils.isEmpty(privacyAgreement)) {
                        AuthWebViewActivity.start(v.context, privacyAgreement, privacyTitle)
                    }
                    val data = JSONObject()
                    data.put("type", "privacy")
                    for (item in listeners) {
                        item.onAuthClick(widget, data)
                    }
                }

                // Does not call super, so the underline is off and the default link colour is not
                // applied.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, privacyIndex, privacyIndex + privacyTitle.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        val userIndex = text.indexOf(agreementTitle)
        if (userIndex > 0) {
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Same rule as the privacy link: the page opens only when a userAgreement URL
                    // is set, and the listeners always receive type "user".
                    if (!TextUtils.isEmpty(userAgreement)) {
                        AuthWebViewActivity.start(v.context, userAgreement, agreementTitle)
                    }
                    val data = JSONObject()
                    data.put("type", "user")
                    for (item in listeners) {
                        item.onAuthClick(widget, data)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, userIndex, userIndex + agreementTitle.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        tipsView.text = ssb
    }

    @JvmStatic
    fun privacy(): Boolean {
        return SPUtils.getInstance().getBoolean("privacy")
    }

    @JvmStatic
    fun privacyTips(tips: String) {
        // Unlike the other setters, this one stores an empty value too, which makes initPrivacy
        // keep the layout's text.
        privacyTips = tips
    }
}
