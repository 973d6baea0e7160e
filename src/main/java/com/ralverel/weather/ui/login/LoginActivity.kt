/*
 * Drives the password login screen. It styles the status bar, turns the agreement notice into two
 * tappable links, and wires the password-visibility toggle and the back, one-key-login and login
 * buttons. A login attempt must pass the agreement checkbox, the phone-number check and the
 * empty-password check. Only then is the MD5 hash of the password handed to LoginViewModel. The
 * returned LiveData is observed with this activity as lifecycle owner. On success the user gets
 * the app's version and channel, is saved through SPTools, and is routed to the red-package or
 * main screen before this activity closes.
 */
package com.ralverel.weather.ui.login

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.DisplayUtil
import com.gallevel.conference.ui_common.utils.MD5Util
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.User
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.databinding.ActivityLoginBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver

import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity<ActivityLoginBinding, LoginViewModel>() {

    var TAG = "LoginActivity"
    /**
     * Koin resolves this lazily as an activity-scoped ViewModel, so it survives configuration
     * changes.
     */
    override val uiViewModel: LoginViewModel by viewModel()

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        // The white status bar needs dark font so its icons stay visible. The bar is styled before
        // the protocol links and listeners are set up.
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
        initProtocol()
        initListener()
    }

    override fun showToolbar(): Boolean = false
    private fun setStatusBarHeight() {
        val layoutParams = binding.viewStatusBar!!.layoutParams
        layoutParams.height = DisplayUtil.getStatusBarHeight(this)
        binding.viewStatusBar!!.layoutParams = layoutParams
    }
    fun initProtocol() {
        // LinkMovementMethod is what delivers taps on this TextView to the ClickableSpans set
        // below; without it the links would not respond.
        binding.loginProtocolTips.movementMethod = LinkMovementMethod.getInstance();
        val protocolText = Html.fromHtml(getString(R.string.login_protocol_text));
        val userSpan = SpannableString(protocolText)
        val privacyStart = protocolText.indexOf("《隐私政策》")
        // Each span covers 6 characters, the length of the bracketed title including both title
        // marks.
        userSpan.setSpan(UserTipsSpan(ApiConstants.privacyAgreement),
            privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val userStart = protocolText.indexOf("《用户协议》")
        userSpan.setSpan(UserTipsSpan(ApiConstants.userAgreement),
            userStart, userStart + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        binding.loginProtocolTips.text = userSpan
    }

    /**
     * 文字超链接
     */
    private class UserTipsSpan(private val mUrl: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            // The privacy link is told apart by its URL; any other URL opens with the
            // user-agreement title.
            if (mUrl.contains(ApiConstants.privacyAgreement)) {
                Navigator.toWebView(mUrl, "隐私声明")
            } else {
                Navigator.toWebView(mUrl, "用户协议")
            }
        }

        /**
         * Skipping the superclass call leaves out the default link colour, and the underline is
         * switched off, so the links draw like the surrounding text.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
    /**
     * 监听事件
     */
    fun initListener() {
        binding.loginPasswordCb.setOnCheckedChangeListener { buttonView, isChecked ->
            run {
                if (isChecked) {
                    binding.loginPasswordInput.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    binding.loginPasswordInput.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }

                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the current text.
                binding.loginPasswordInput?.text?.length?.let { index ->
                    binding.loginPasswordInput.setSelection(index)
                }
            }
        }

        //密码登录
        binding.loginBtn.setOnClickListener(){
            //协议
            if (!binding.loginProtocolCb.isChecked) {
                ToastUtils.showShort("请先勾选同意服务条款")
                return@setOnClickListener
            }
            KeyboardUtils.hideSoftInput(this)
            loginWithPassword()
        }
        binding.btnBack.setOnClickListener(){
            finish()
        }
        binding.loginToOneKeyLogin.setOnClickListener(){
            // Opens the main route with the extra type set to "oneKeyLogin", then closes this
            // screen so back does not return here.
            ARouter.getInstance()
                .build("/app/main")
                .withString("type", "oneKeyLogin")
                .navigation()
            finish()
        }
    }

    //账号密码登录
    fun loginWithPassword() {
        val account =
            binding?.loginAccountInput!!.text.toString()
        val password =
            binding.loginPasswordInput.text.toString()


        //账号格式不对
        if (account.isEmpty() || !uiViewModel.spTools.isPhoneNo(account)) {
            ToastUtils.showShort("手机号格式不正确")
            return
        }
        if(password.isEmpty()){
            ToastUtils.showShort("请输入密码")
            return
        }
        // The typed password is hashed with MD5, and only the digest is passed to the view model.
        val mPassWord = MD5Util.getStringMD5(password)
        uiViewModel.loginWithPassword(account, mPassWord)
            .observe(this, object : UIObserver<User>() {
                override fun success(result: User?) {
                    LogUtil.i(TAG, "=====>"+result)
                    val user = result as User
                    //保存渠道号和版本号
                    user.version = WeatherApp.instance?.versionName.toString()
                    user.channel = WeatherApp.instance?.channelName.toString()

                    uiViewModel.spTools.putUser(user)
                    //切换UI/切换
                    if(!uiViewModel.spTools.isGetRedPackage()){
                        Navigator.to("/app/red")
                    }else{
                        Navigator.to("/app/main")
                    }
                    finish()
                    ToastUtils.showShort("登录成功")
                }

                override fun error(error: NetError) {
                    // Only these three codes show the server message to the user; every other
                    // error is only logged.
                    if (error.code == 2008
                        || error.code == 2009
                        || error.code == 2010) {
                        ToastUtils.showShort(error.msg + "")
                    }

                    LogUtil.e(TAG, "modifyPassword" + error.msg)
                }
            })

    }


}
