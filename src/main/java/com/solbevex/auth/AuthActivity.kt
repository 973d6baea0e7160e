/*
 * Runs a phone-number sign-in screen with two routes: a password form sent to
 * AuthService.loginWithPassword, and one-key login run by AuthOneKey, whose token comes back
 * through onSuccess or onFailed and is exchanged through AuthService.login. On either route, an
 * HTTP 200 with a body code of 200 and non-null data saves the User with Base.saveUser, calls
 * onAuth on every AuthApi listener and finishes the activity. The start extras supply the
 * agreement URLs, which are also copied into AuthApi, and the isPassword and oneKey flags. The
 * activity registers with AuthOneKey in onCreate and unregisters in onDestroy. isTips follows the
 * resume state so that error alerts only open while the screen is in front.
 */
package com.solbevex.auth

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.PrivacyCallback
import com.solbevex.auth.service.AuthService
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.model.User
import com.umeng.umverify.model.UMTokenRet
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthActivity : AppCompatActivity(), View.OnClickListener ,AuthOneKey.OneKeyLoginListener {

    var TAG = this::class.java.simpleName

    // 协议
    var privacyAgreement = ""
    // 用户协议
    var userAgreement = ""

    /**
     * 密码登录
     */
    var isPassword = true

    /**
     * 一键登录
     */
    var oneKey = false

    /**
     * These views are bound in initView, which onCreate calls last; reading any of them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var authToOneKey: TextView
    lateinit var authAccountInput: EditText
    /**
     * It is a TextView rather than an EditText, but it still takes the transformationMethod swap
     * done by the password checkbox.
     */
    lateinit var authPasswordInput: TextView
    lateinit var authPasswordCb: CheckBox
    lateinit var authBtn: TextView
    lateinit var authProtocolCb: CheckBox
    lateinit var authProtocolTips: TextView
    lateinit var btnBack: ImageView

    /**
     * Progress dialog for a password request; it is non-null from showDialog until hideDialog,
     * which lets showDialog skip building a second one.
     */
    var dialog: AlertDialog? = null

    /**
     * True only between onResume and onPause. In onFailed, the alert branches need it, so when
     * paused those codes fall through to the final toast.
     */
    var isTips = false

    companion object {
        /**
         * NEW_TASK allows a non-Activity context, such as the AuthApi.application used in
         * onFailed, to start this screen; NO_HISTORY drops it from the back stack once the user
         * leaves. Empty URLs are not put, so onCreate keeps its "" defaults and leaves AuthApi
         * unchanged.
         */
        fun start(context: Context, privacyAgreement: String, userAgreement: String, isPassword:Boolean, oneKey:Boolean) {
            val starter = Intent(context, AuthActivity::class.java)
            starter.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (privacyAgreement.isNotEmpty()){
                starter.putExtra("privacyA", privacyAgreement)
            }
            if (userAgreement.isNotEmpty()){
                starter.putExtra("userA", userAgreement)
            }
            starter.putExtra("isPassword", isPassword)
            starter.putExtra("oneKey", oneKey)
            context.startActivity(starter)

        }

        /**
         * Puts the same extras as the other overload but adds no intent flags.
         */
        fun start(context: Context, privacyAgreement: String, userAgreement: String, isPassword:Boolean, oneKey:Boolean, isLogo:Boolean) {
            val starter = Intent(context, AuthActivity::class.java)
            if (privacyAgreement.isNotEmpty()){
                starter.putExtra("privacyA", privacyAgreement)
            }
            if (userAgreement.isNotEmpty()){
                starter.putExtra("userA", userAgreement)
            }
            starter.putExtra("isPassword", isPassword)
            starter.putExtra("oneKey", oneKey)
            context.startActivity(starter)

        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // The extra is only read when present, so a missing key leaves both the field and
        // AuthApi's copy unchanged; toString turns a null extra into text.
        if (intent.hasExtra("privacyA")) {
            privacyAgreement = intent.getStringExtra("privacyA").toString()
            AuthApi.privacyAgreement = privacyAgreement
        }
        if (intent.hasExtra("userA")) {
            userAgreement = intent.getStringExtra("userA").toString()
            AuthApi.userAgreement = userAgreement
        }
        // Both flags default to false, so an intent without them starts one-key login at once.
        isPassword = intent.getBooleanExtra("isPassword",false)
        oneKey = intent.getBooleanExtra("oneKey",false)

        // The listener is registered before one-key login begins so that token results reach
        // onSuccess or onFailed.
        AuthOneKey.addListener(this)
        // Example: the code 700001 relaunch in onFailed passes isPassword=false and oneKey=true,
        // so this check fails and the form shows without starting one-key login again.
        if (!isPassword && !oneKey){
            if (!AuthApi.privacy()){
                // A declined privacy prompt only calls super, so the screen stays on the password
                // form.
                AuthApi.privacy(this, AuthApi.title,object:PrivacyCallback{
                    override fun onAgree() {
                        AuthOneKey.oneKeyLogin(this@AuthActivity, AuthApi.title)
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }
                })
            }else{
                AuthOneKey.oneKeyLogin(this, AuthApi.title)
            }
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
        isTips = true
    }

    override fun onPause() {
        super.onPause()
        isTips = false
    }

    override fun onDestroy() {
        super.onDestroy()
        AuthOneKey.removeListener(this)
    }


    fun initView() {
        authToOneKey = findViewById(R.id.auth_to_one_key)
        authAccountInput = findViewById(R.id.auth_account_input)
        authPasswordInput = findViewById(R.id.auth_password_input)
        authPasswordCb = findViewById(R.id.auth_password_cb)
        authBtn = findViewById(R.id.auth_btn)
        // getIdentifier returns 0 when AuthApi.loginBtn names no drawable, and
        // setBackgroundResource(0) clears the background.
        authBtn.setBackgroundResource(loginBtn())
        authProtocolCb = findViewById(R.id.auth_protocol_cb)
        authProtocolTips = findViewById(R.id.auth_protocol_tips)
        btnBack = findViewById(R.id.btn_back)

        authToOneKey.setOnClickListener(this)
        authBtn.setOnClickListener(this)
        btnBack.setOnClickListener(this)

        // Checked shows the password in plain text; unchecked masks it.
        authPasswordCb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                // 显示明文
                authPasswordInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }else{
                authPasswordInput.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        initProtocol()

    }

    /**
     * The one-key link starts login without the protocol checkbox or privacy check. The password
     * button needs the checkbox ticked before it goes on.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.auth_to_one_key ->{
                AuthOneKey.oneKeyLogin(this, AuthApi.title)
            }
            R.id.auth_btn ->{
                if (!authProtocolCb.isChecked){
                    ToastUtils.showShort("请先勾选同意服务条款")
                }else{
                    KeyboardUtils.hideSoftInput(this)
                    loginWithPassword()
                }
            }
            R.id.btn_back -> {
                finish()
            }
        }
    }

    /**
     * A null payload returns at once; any code other than 600000 is dropped without feedback.
     */
    override fun onSuccess(success: String?) {
        val tokenRet = UMTokenRet.fromJson(success ?: return)
        if ("600000" == tokenRet.code) {
            val params = mapOf(
                "token" to tokenRet.token,
                "platName" to "android",
                "deviceId" to DeviceUtils.getUniqueDeviceId(),
                "appSign" to Base.appSign(),
                "appCode" to Base.getAppCode()
            )
            val service = HttpInstance.service(AuthApi.url, AuthService::class.java)
            val call = service?.login(params)
            call?.enqueue(object : Callback<HttpResult<User>>{
                override fun onResponse(
                    call: Call<HttpResult<User>>,
                    response: Response<HttpResult<User>>
                ) {
                    // The one-key page is hidden and closed before the status is checked, so it
                    // also closes when the server rejects the token.
                    AuthOneKey.hideLoginLoading()
                    AuthOneKey.quitLoginPage()
                    LogUtils.d(TAG, " 1==>" + response.body())
                    if (response.code() == 200) {
                        // A null body gives a null code, so it goes to the msg toast branch.
                        if (response.body()?.code == 200) {
                            // Null data does nothing, and the activity stays open.
                            response.body()?.data?.let {
                                Base.saveUser(it)
                                // An exception from one listener stops the rest from being called
                                // and skips finish; it is swallowed.
                                try {
                                    for (listener in AuthApi.listeners){
                                        listener.onAuth(it)
                                    }
                                    finish()
                                }catch (e:Exception){

                                }
                            }
                        }else{
                            ToastUtils.showShort(response.body()?.msg)
                        }
                    }else{
                        ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                    }
                }

                // Network failure reports code 0 with the throwable message to every listener; the
                // one-key page is not closed here.
                override fun onFailure(call: Call<HttpResult<User>>, t: Throwable) {
                    AuthOneKey.hideLoginLoading()
                    try {
                        for (listener in AuthApi.listeners){
                            listener.onAuthError(0,t.message.toString())
                        }
                    }catch (e:Exception){

                    }
                    LogUtils.e(TAG, " 1==>" + t.message)
                }

            })
        }
    }

    /**
     * The raw payload is logged before the null check, and the loading indicator is hidden for
     * every non-null code before the branches run.
     */
    override fun onFailed(failed: String?) {
        LogUtils.e("failed", failed)
        val tokenRet = UMTokenRet.fromJson(failed ?: return)
        AuthOneKey.hideLoginLoading()
        // Branch order matters. 700001 relaunches the screen, the alert codes apply only while
        // resumed, 700000 closes the one-key page, and anything else shows requestId=code=msg.
        if ("700001" == tokenRet.code) {
            //用户切换其他登录方式
            AuthApi.application?.let {
                start(it, AuthApi.privacyAgreement, AuthApi.userAgreement,false, true)
            }
        } else if ("600007" == tokenRet.code && isTips || "600005" == tokenRet.code && isTips){
            // 600005 picks variant 5 and 600007 picks variant 4.
            if ("600005" == tokenRet.code) {
                loginErrorAlert(5)
            }else{
                loginErrorAlert(4)
            }
        } else if ("600008" == tokenRet.code && isTips){
            loginErrorAlert(1)
        }else if ("600009" == tokenRet.code && isTips){
            loginErrorAlert(3)
        } else if ("600015" == tokenRet.code && isTips){
            loginErrorAlert(2)
        }
        else if ("700000" == tokenRet.code) {
            AuthOneKey.quitLoginPage()
        } else {
            ToastUtils.showShort("${tokenRet.requestId}=${tokenRet.code}=${tokenRet.msg}")
        }

    }

    fun initProtocol(){
        //协议点击链接
        authProtocolTips.movementMethod = LinkMovementMethod.getInstance()
        // The resource is run through Html.fromHtml first, so the indices are taken on the
        // rendered text, not the markup.
        val text = Html.fromHtml(getString(R.string.auth_protocol_text))
        val ss: SpannableString = SpannableString(text)
        val privacyTitle = "《隐私政策》"
        // Both titles must appear in the rendered string: indexOf returns -1 otherwise, and
        // setSpan throws for a negative start.
        val privacyIndex = text.indexOf(privacyTitle)
        // The spans hold whichever URLs onCreate read; without extras they hold "".
        ss.setSpan(UserTipsSpan(privacyAgreement), privacyIndex, privacyIndex+privacyTitle.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        val agreementTitle = "《用户协议》"
        val userIndex = text.indexOf(agreementTitle)
        ss.setSpan(UserTipsSpan(userAgreement), userIndex, userIndex+agreementTitle.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        authProtocolTips.text = ss
    }

    fun loginWithPassword() {
        // The dialog is shown before validation, so each early return below has to call
        // hideDialog.
        showDialog()
        val phone = authAccountInput.text.toString()
        val password = authPasswordInput.text.toString()
        if (phone.isEmpty() || !isPhoneNo(phone)){
            ToastUtils.showShort("手机号格式不正确")
            hideDialog()
            return
        }
        if (password.isEmpty()){
            ToastUtils.showShort("请输入密码")
            hideDialog()
            return
        }
        // The password is sent as a lowercase hex MD5 digest, never in plain text.
        val md5 = EncryptUtils.encryptMD5ToString(password).lowercase()
        // Unlike the one-key request, this one carries no appSign or appCode.
        val params = mapOf("account" to phone, "password" to md5, "platName" to "android", "deviceId" to DeviceUtils.getUniqueDeviceId())
        val service = HttpInstance.service(AuthApi.url, AuthService::class.java)
        val call = service?.loginWithPassword(params)
        call?.enqueue(object : Callback<HttpResult<User>>{
            override fun onResponse(
                call: Call<HttpResult<User>>,
                response: Response<HttpResult<User>>
            ) {
                hideDialog()
                LogUtils.d(TAG, " 1==>" + response.body())
                if (response.code() == 200) {
                    if (response.body()?.code == 200) {
                        response.body()?.data?.let {
                            Base.saveUser(it)
                            try {
                                for (listener in AuthApi.listeners){
                                    listener.onAuth(it)
                                }
                                finish()
                            }catch (e:Exception){

                            }
                        }
                    }else{
                        ToastUtils.showShort(response.body()?.msg)
                    }
                }else{
                    ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                }
            }

            override fun onFailure(call: Call<HttpResult<User>>, t: Throwable) {
                hideDialog()
                try {
                    for (listener in AuthApi.listeners){
                        listener.onAuthError(0,t.message.toString())
                    }
                }catch (e:Exception){

                }
                LogUtils.e(TAG, " 1==>" + t.message)
            }

        })
    }

    /**
     * 手机号验证
     */
    fun isPhoneNo(phoneNo: String): Boolean {
        // matches() needs the whole string to fit: "1" followed by exactly ten digits. So
        // "12345678901" passes, while "0123456789" and any string with spaces or a prefix fail.
        val regex = "[1]\\d{10}".toRegex()
        return if (TextUtils.isEmpty(phoneNo)){
            false
        }else{
            regex.matches(phoneNo)
        }
    }

    /**
     * 隐藏手机号中间位，长度不超过6位时返回空串
     */
    fun phoneHide(phone:String): String{
        // Indexes 3 to 6 become '*'. An 11-character "12345678901" becomes "123****8901", and a
        // 7-character input becomes "123****".
        val stringBuilder: StringBuilder = StringBuilder()
        if (!TextUtils.isEmpty(phone) && phone.length > 6){
            for (index in phone.indices){
                val c: Char = phone[index]
                if (index in 3..6){
                    stringBuilder.append('*')
                }else{
                    stringBuilder.append(c)
                }
            }

        }


        return stringBuilder.toString()
    }


    /**
     * A ClickableSpan that opens AuthWebViewActivity with its URL. The page title depends on
     * whether the URL contains AuthApi.privacyAgreement.
     */
    private class UserTipsSpan(url: String) : ClickableSpan() {
        private val mUrl: String = url
        override fun onClick(widget: View) {
            if (mUrl.contains(AuthApi.privacyAgreement)){
                AuthWebViewActivity.start(widget.context,mUrl,"隐私声明")
            }else{
                AuthWebViewActivity.start(widget.context,mUrl,"用户协议")
            }
        }

        /**
         * Not calling super skips ClickableSpan's link colour and underline, so the title keeps
         * the surrounding text style.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false //去除超链接的下划线
        }
    }

    /**
     * Creates the dialog only when none exists, so repeated taps never stack progress dialogs. The
     * transparent window leaves only the inflated layout visible.
     */
    private fun showDialog() {
        if (dialog == null) {
            val contentView = layoutInflater.inflate(R.layout.progress_dialog, null)
            dialog = AlertDialog
                .Builder(this)
                .setView(contentView).show()
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Clearing the field lets the next showDialog build a new dialog.
     */
    private fun hideDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    /**
     * Builds a new dialog on every call, kept apart from the progress dialog field. Because it is
     * not cancelable, only the cancel view closes it. A variant outside 1 to 5 keeps the layout's
     * default text.
     */
    private fun loginErrorAlert(error:Int) {
        val contentView = layoutInflater.inflate(R.layout.auth_error_dialog, null)
        val dialog = AlertDialog
            .Builder(this)
            .setView(contentView).show()
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val inputDialogCancel = contentView.findViewById<TextView>(R.id.inputDialogCancel)
        val inputDialogEt = contentView.findViewById<TextView>(R.id.inputDialogEt)
        if (error == 1){
            inputDialogEt.text = "请检查网络后重试，建议开启手机4G功能"
        }else if (error == 2){
            inputDialogEt.text = "请求超时请稍后重试"
        }else if (error == 3){
            inputDialogEt.text = "请启动移动数据网络或检查手机号业务是否停机"
        }else if (error == 4){
            inputDialogEt.text = "手机未安装SIM卡"
        }else if (error == 5){
            inputDialogEt.text = "手机存在风险异常"
        }
        inputDialogCancel.setOnClickListener {
            dialog.dismiss()
        }

    }

    /**
     * Looks up the drawable named by AuthApi.loginBtn in the app's own package, returning 0 if it
     * is missing.
     */
    private fun loginBtn() : Int{
        return this.resources.getIdentifier(AuthApi.loginBtn,"drawable", AppUtils.getAppPackageName())
    }

}
