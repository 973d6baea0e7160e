/*
 * Shows the account and security screen. It fills the phone and Alipay rows from the user info
 * stored through the view model's spTools. Each row's click leads to a toast, a navigation route,
 * the task module's unregister page or a logout. The rows are refreshed in onStart, so they show
 * the stored data every time the screen comes back into view. Logout clears both stored user
 * records first, then asks SafeViewModel for the server call, and opens the main route with type
 * "logout" whether the call succeeds or fails.
 */
package com.ralverel.weather.ui.safe

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.databinding.ActivitySafeBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.solbevex.task.api.TaskApi
import org.koin.androidx.viewmodel.ext.android.viewModel

class SafeActivity : BaseActivity<ActivitySafeBinding, SafeViewModel>(), View.OnClickListener {

    private val TAG = "SafeActivity"
    override val uiViewModel: SafeViewModel by viewModel()

    override fun layoutId(): Int {
        return R.layout.activity_safe
    }

    override fun initData() {

        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init()
        tvCenterInTitle.text = "账户与安全"

        initListener()
    }

    override fun onStart() {
        super.onStart()
        // This runs here rather than in initData so the rows are read again each time the screen
        // becomes visible.
        initUser()
    }

    fun initUser() {
        val userInfo = uiViewModel.spTools.getUserInfo()

        if (userInfo != null) {
            // Only a number that passes isPhoneNo is masked; any other value is shown as stored.
            if (isPhoneNo(userInfo.phone.toString())) {
                binding.safePhoneTv?.text = phoneHide(userInfo.phone.toString())
            } else {
                binding.safePhoneTv?.text = userInfo.phone
            }


            // The placeholder text written here is what onClick compares against to choose which
            // Alipay toast to show.
            if (userInfo.zfbAccount.isNullOrEmpty()) {
                binding.safeAlipayTv?.text = "暂未绑定"
            } else {
                binding.safeAlipayTv?.text = uiViewModel.spTools.phoneHide(userInfo.zfbAccount)
            }
        }
    }


    fun initListener() {
        binding.safePhone.setOnClickListener(this)
        binding.safeAlipay.setOnClickListener(this)
        binding.safeUnregister.setOnClickListener(this)
        binding.safeLogout.setOnClickListener(this)
        binding.safeChangePassword.setOnClickListener(this)
    }

    override fun onClick(v: View?) {


        when (v?.id) {

            R.id.safeChangePassword ->
                Navigator.to("/app/safeChangePassword")


            R.id.safePhone -> {
                ToastUtils.showShort("不能修改")
            }
            R.id.safeAlipay -> {
                // This depends on initUser having set exactly this placeholder text; a bound
                // account shows a masked value instead, so it falls to the else branch.
                if ("暂未绑定" == binding.safeAlipayTv?.text) {
                    ToastUtils.showShort("完成首次提现后自动绑定")
                } else {
                    ToastUtils.showShort("暂不支持修改")

                }
            }

            R.id.safeUnregister -> {
                //注销账号
                run {
                    TaskApi.open(ApiConstants.unregister)
                }
            }

            R.id.safeLogout -> {

                // Local records are cleared before the request is made, so the user is signed out
                // on the device even if the server call fails.
                uiViewModel.spTools.cleanUser()
                uiViewModel.spTools.cleanUserInfo()
                logout()
            }


        }
    }

    /**
     * 手机号正则表达式
     */
    private fun isPhoneNo(phoneNo: String): Boolean {
        // matches() checks the whole string, so it must be exactly 11 digits starting with 1:
        // "13812345678" passes, "+8613812345678" does not.
        val myRegex = "[1]\\d{10}"
        return if (TextUtils.isEmpty(phoneNo)) false else phoneNo.matches(myRegex.toRegex())
    }

    //手机号脱敏
    private fun phoneHide(phone: String): String {
        var newPhone = ""

        if (!TextUtils.isEmpty(phone)) {
            // Characters at indices 0 to 2 and from 7 onward are kept and indices 3 to 6 are
            // masked, so "13812345678" becomes "138****5678". A string of six characters or fewer
            // returns an empty string.
            if (phone.length > 6) {
                for (i in 0 until phone.length) {
                    newPhone += if (i < 3 || i > 6) {
                        phone[i]
                    } else {
                        "*"
                    }
                }
            }
        }

        return newPhone
    }


    private fun logout() {
        uiViewModel.logout().observeForever(object : UIObserver<Any?>() {
            override fun success(result: Any?) {
                LogUtil.i(TAG, "" + result?.toString())

                ARouter.getInstance()
                        .build("/app/main")
                        .withString("type", "logout")
                        .navigation()
                finish()
            }

            // A failure takes the same route as success, so logging out always leaves this screen.
            override fun error(error: NetError) {
                LogUtil.e(TAG, "logout" + error.msg)
                ARouter.getInstance()
                        .build("/app/main")
                        .withString("type", "logout")
                        .navigation()
                finish()
            }
        })
    }

}
