/*
 * Wraps UMVerify one-key phone login in a process-wide singleton. init must run first: it creates
 * the helper, sets the key and starts an environment check, and the methods that dereference
 * mAuthHelper with !! throw until it has. oneKeyLogin debounces taps, rebuilds the login page
 * through configAuthXml, and requests a token. The SDK then calls onTokenSuccess or onTokenFailed
 * here, and these pass the result to every registered OneKeyLoginListener. release detaches the
 * callbacks and layouts, so the next oneKeyLogin has to attach them again.
 */
package com.solbevex.auth

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.solbevex.auth.api.AuthApi
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMAuthUIControlClickListener
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAbstractPnsViewDelegate
import com.umeng.umverify.view.UMAuthRegisterXmlConfig
import com.umeng.umverify.view.UMAuthUIConfig
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

object AuthOneKey : UMTokenResultListener {

    /**
     * Set only by init and null until then.
     */
    private var mAuthHelper: UMVerifyHelper? = null
    /**
     * Kept free of duplicates by addListener, and notified in insertion order.
     */
    private val mListener = ArrayList<OneKeyLoginListener>()
    /**
     * Context from init, used for the token request.
     */
    private var mContext: Context? = null
    /**
     * Last activity given to oneKeyLogin; release clears it.
     */
    private var mActivity: Activity? = null
    /**
     * Time of the last accepted oneKeyLogin in milliseconds. It starts at 0, so the first call
     * always passes the debounce.
     */
    private var mClickTime: Long = 0L

    /**
     * Calling it again overwrites the stored context and helper.
     */
    @JvmStatic
    fun init(context: Context, authKey: String): UMVerifyHelper {
        mContext = context
        mAuthHelper = UMVerifyHelper.getInstance(context, this)
        mAuthHelper?.setAuthSDKInfo(authKey)
        mAuthHelper?.checkEnvAvailable(2)
        return mAuthHelper!!
    }

    /**
     * The contains check ignores repeat registrations, so each listener gets each result once.
     */
    @JvmStatic
    fun addListener(listener: OneKeyLoginListener) {
        if (!mListener.contains(listener)) {
            mListener.add(listener)
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    @JvmStatic
    fun removeListener(listener: OneKeyLoginListener) {
        mListener.remove(listener)
    }

    /**
     * Must follow init. It installs the click handler, clears earlier layouts, then registers the
     * custom layout and page style. oneKeyLogin calls it before each token request, so the shown
     * title is always the latest one.
     */
    @JvmStatic
    fun configAuthXml(title: String) {
        //授权页点击事件回调
        mAuthHelper!!.setUIClickListener(UMAuthUIControlClickListener { code, context, json ->
            try {
                // If json fails to parse, or a key read below is missing, a JSONException is
                // thrown. The whole click is then silently ignored, including the quit branch.
                val jsonObject = JSONObject(json)
                code?.run {
                    // 700000 closes the page, 700002 only warns when the terms box is unchecked,
                    // and 700003 and 700004 are only logged.
                    when (this) {
                        "700000" -> {
                            Log.e("fldy", "点击了授权页默认返回按钮")
                            mAuthHelper!!.quitLoginPage()
                        }
                        "700002" -> {
                            val isChecked = jsonObject.getBoolean("isChecked")
                            if (!isChecked) {
                                ToastUtils.showLong("请先勾选同意服务条款")
                            }
                        }
                        "700003" -> Log.e(
                            "fldy",
                            "checkbox状态变为" + jsonObject.getBoolean("isChecked")
                        )
                        "700004" -> Log.e(
                            "fldy",
                            "点击协议，name: " + jsonObject.getString("name") + ", url: " + jsonObject.getString(
                                "url"
                            )
                        )
                        else -> {
                        }
                    }
                }
            } catch (e: JSONException) {
            }
        });
        //清空上次的设置
        mAuthHelper?.removeAuthRegisterXmlConfig()
        // The view config is cleared as well, though only an xml config is added below.
        mAuthHelper?.removeAuthRegisterViewConfig()
        // Exactly API level 26 gets SCREEN_ORIENTATION_BEHIND; every other level gets sensor
        // portrait.
        val screenOrientation =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_BEHIND else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        mAuthHelper?.addAuthRegisterXmlConfig(
            UMAuthRegisterXmlConfig.Builder() //自定义布局
                .setLayout(
                    R.layout.auth_login_custom,
                    object : UMAbstractPnsViewDelegate() {
                        // Each time the layout is built, this wires the back button to close the
                        // page, shows the captured title, and makes the tips text open the
                        // AuthApi.qa page.
                        override fun onViewCreated(view: View) {
                            //布局中其他view可通过view直接查找
                            view.findViewById<ImageView>(R.id.btn_back)
                                .setOnClickListener { mAuthHelper?.quitLoginPage() }
                            view.findViewById<TextView>(R.id.auth_one_key_title).text = title
                            view.findViewById<TextView>(R.id.auth_tips).setOnClickListener {
                                AuthWebViewActivity.start(
                                    it.context,
                                    AuthApi.qa,
                                    AuthApi.qaTitle
                                )
                            }
                        }
                    }
                )
                .build()
        )
        // Hides the nav bar, logo and slogan, keeps switch-account visible, and applies the
        // orientation chosen above.
        mAuthHelper?.setAuthUIConfig(
            UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", AuthApi.userAgreement)
                .setAppPrivacyTwo("《隐私政策》", AuthApi.privacyAgreement)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(false)
                .setLogBtnToastHidden(true)
                .setStatusBarColor(Color.WHITE)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setNumberSize(20)
                .setNumberColor(Color.BLACK)
                .setLightColor(true)
                .setWebNavTextSize(20)
                .setPageBackgroundPath("auth_background_color")
                .setLogBtnBackgroundPath(AuthApi.loginBtn)
                .setLogBtnHeight(42)
                .setScreenOrientation(screenOrientation)
                .create()
        )
    }

    @JvmStatic
    fun oneKeyLogin(activity: Activity, title: String) {
        // Example: after a call is accepted at t=10000, a call at 11500 gives 1500 <= 2000 and
        // returns silently, while a call at 12001 proceeds.
        if (System.currentTimeMillis() - mClickTime <= 2000L) {
            return
        }
        mActivity = activity
        // The timestamp is stored only after the check passes, so rejected taps do not extend the
        // window.
        mClickTime = System.currentTimeMillis()
        configAuthXml(title)
        // The token listener is attached again, as release detaches it. Uses the context from
        // init, not the activity passed in.
        mAuthHelper!!.setAuthListener(this)
        mAuthHelper!!.getLoginToken(mContext, 2000)
    }

    /**
     * Does nothing before init.
     */
    @JvmStatic
    fun quitLoginPage() {
        mAuthHelper?.quitLoginPage()
    }

    @JvmStatic
    fun hideLoginLoading() {
        mAuthHelper?.hideLoginLoading()
    }

    @JvmStatic
    fun release() {
        // Detaches callbacks and layouts and drops the activity, but leaves mAuthHelper and
        // mListener untouched.
        mActivity = null
        mAuthHelper?.setAuthListener(null)
        mAuthHelper?.setUIClickListener(null)
        mAuthHelper?.removeAuthRegisterViewConfig()
        mAuthHelper?.removeAuthRegisterXmlConfig()
    }

    /**
     * Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28. If reading the density throws,
     * the dp value is truncated and returned unscaled.
     */
    private fun dp2px(context: Context, dipValue: Float): Int {
        var value = dipValue
        try {
            val scale = context.resources.displayMetrics.density
            value = dipValue * scale + 0.5f
        } catch (exception: Exception) {
        }
        return value.toInt()
    }

    /**
     * Only ABSENT and UNKNOWN count as no SIM; every other state, locked or not ready included,
     * counts as present.
     */
    @JvmStatic
    fun hasSimCard(context: Context): Boolean {
        val tm =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simState: Int = tm.simState
        val result = when (simState) {
            TelephonyManager.SIM_STATE_ABSENT -> false
            TelephonyManager.SIM_STATE_UNKNOWN -> false
            else -> true
        }
        Log.d("try", if (result) "有SIM卡" else "无SIM卡")
        return result
    }

    /**
     * Judges by the SIM operator code instead, and is true only when that code is non-null and
     * non-empty.
     */
    @JvmStatic
    fun hasSim(context: Context): Boolean {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var operator: String? = telephonyManager.simOperator
        return operator != null && operator.isNotEmpty()
    }

    /**
     * Logs the raw result string, then passes it unparsed to each listener in order.
     */
    override fun onTokenSuccess(success: String?) {
        LogUtils.e("success", success)
        mListener.forEach {
            it.onSuccess(success)
        }
    }

    /**
     * Failure results are forwarded to onFailed the same way.
     */
    override fun onTokenFailed(failed: String?) {
        LogUtils.e("failed", failed)
        mListener.forEach {
            it.onFailed(failed)
        }
    }

    /**
     * Both methods default to empty bodies, so an implementer overrides only the outcome it needs.
     */
    interface OneKeyLoginListener {
        fun onSuccess(success: String?) {}
        fun onFailed(failed: String?) {}
    }
}
