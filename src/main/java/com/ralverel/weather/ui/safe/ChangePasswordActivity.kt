/*
 * Lets the signed-in user change their password using a verification code sent to their stored
 * phone number. On each start the screen fills the phone label from the stored user. Tapping the
 * get-code button locks it, starts a 60-second TimeCount countdown and asks the view model for a
 * code. Tapping the submit button checks the code and the new password, hashes the password and
 * sends both. Each view model call returns LiveData, which this activity watches through
 * UIObserver callbacks. The countdown is built in initData and cancelled in onDestroy.
 */
package com.ralverel.weather.ui.safe

import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.MD5Util
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.databinding.ActivityChangePasswordBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import java.util.regex.Pattern
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 账户与安全—修改密码界面
 */
class ChangePasswordActivity : BaseActivity<ActivityChangePasswordBinding, ChangePasswordViewModel>() {
    val TAG = "ChangePasswordActivity"
    override val uiViewModel: ChangePasswordViewModel by viewModel()
    var timer: TimeCount? = null

    override fun layoutId(): Int = R.layout.activity_change_password

    override fun initData() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init()
        tvCenterInTitle.text = "账户与安全"
        // One timer of 60000 ms with 1000 ms ticks is built once; CountDownTimer.start restarts it
        // on each later request.
        timer = TimeCount(binding, 60000, 1000)
        initListener()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the phone label is refreshed when the user returns to this
        // screen. If no user is stored, the label keeps its layout text.
        initUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            // Cancelling stops any pending onTick or onFinish from writing to the views after the
            // activity is gone.
            timer?.cancel()
        }
    }

    fun initUser() {
        val userInfo = uiViewModel.spTools.userInfo
        if (userInfo != null) {
            if (uiViewModel.spTools.isPhoneNo(userInfo!!.phone.toString())) {
                //手机号可用
                binding.safeChangePasswordPhone.text = uiViewModel.spTools.phoneHide(userInfo!!.phone.toString())
            } else {
                //手机号不可用
                binding.safeChangePasswordPhone.text = "手机号异常"
            }
        }


    }

    fun initListener() {
        binding.safeChangePasswordBtn.setOnClickListener(View.OnClickListener {
            KeyboardUtils.hideSoftInput(this@ChangePasswordActivity)
            modifyPassword()
        })
        binding.safeVerificationCodeGet.setOnClickListener(
            View.OnClickListener { //获取验证码
                ToastUtils.showShort("获取验证码")
                getVerificationCode()
            },
        )
        // Checked shows the password as plain text and unchecked masks it. The cursor is then
        // moved to the end so typing carries on after the last character.
        binding.safeChangePasswordNewCb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.safeChangePasswordNewInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding.safeChangePasswordNewInput.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            val etText = binding.safeChangePasswordNewInput.text
            if (etText != null) {
                val position = etText.length
                binding.safeChangePasswordNewInput.setSelection(position)
            }
        }
    }


    /*
    获取验证码
     */
    private fun getVerificationCode() {
        val userInfo = uiViewModel.spTools.userInfo
        if (userInfo != null) {
            if (userInfo.phone.isNullOrEmpty()) {
                ToastUtils.showShort("未绑定手机号")
                return
            } else {
                // Only TimeCount.onFinish makes the button clickable again, so it stays locked for
                // the full countdown even if the request fails at once.
                binding.safeVerificationCodeGet.setClickable(false)
                timer?.start()
                // The observer is tied to this activity's lifecycle. Both callbacks only log, and
                // a failure does not stop the countdown.
                uiViewModel.getVerificationCode(userInfo!!.phone).observe(this, object :UIObserver<Any>(){
                    override fun success(result: Any?) {
                        LogUtil.i(TAG, "=====>" + result)
                    }

                    override fun error(error: NetError) {
                        LogUtil.e(TAG, "getVerificationCode" + error.msg)
                    }
                })
            }
        }else{
            ToastUtils.showShort("未登录账号")
        }




    }

    /*
    修改密码
     */
    private fun modifyPassword() {
        val password = binding.safeChangePasswordNewInput.text.toString()
        val token = binding.safeVerificationCode.text.toString()
        // The code must be exactly 6 characters: "12345" and "1234567" are both rejected here.
        if (token.isEmpty() || token.length != 6) {
            ToastUtils.showShort("验证码错误")
            return
        }
        // Allows 6 to 20 ASCII letters or digits, and the lookaheads reject strings made only of
        // digits or only of letters. For example, "abc123" passes, while "123456", "abcdef" and
        // "abc_12" fail.
        if (password.isEmpty() || password.length < 6 || password.length > 20 || !Pattern.matches("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,20}\$", password)) {
            ToastUtils.showShort("请输入6-20数字和字母的组合密码")
            return
        }
        // Only the result of MD5Util.getStringMD5 is sent to the view model, never the typed text.
        var pwd = MD5Util.getStringMD5(password)
        uiViewModel.modifyPassword(pwd, token).observe(this, object :UIObserver<Any>(){
            override fun success(result: Any?) {
                LogUtil.i(TAG, "=====>" + result)
                ToastUtils.showShort("密码修改成功")
                // The screen closes only after the server reports success.
                this@ChangePasswordActivity.finish()
            }

            override fun error(error: NetError) {
                // The message is shown to the user only for error codes 2011 and 2012. All other
                // errors are just logged.
                if (error.code==2011||error.code==2012){
                    ToastUtils.showShort(""+error.msg)
                }
                LogUtil.e(TAG, "modifyPassword" + error.msg)
            }
        })

    }


    /**
     * Holds the activity's binding and writes the remaining time onto the get-code button on each
     * tick.
     */
    class TimeCount(var binding:ActivityChangePasswordBinding, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            binding.safeVerificationCodeGet.setClickable(true)
            binding.safeVerificationCodeGet.text = ("重新获取")
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 42800 ms left shows as 42.
            var seconds = millisUntilFinished / 1000
            binding.safeVerificationCodeGet.text = (seconds.toString() + "秒后重新获取")
        }
    }
}
