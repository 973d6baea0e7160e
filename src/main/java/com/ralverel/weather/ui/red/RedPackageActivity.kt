/*
 * Shows a red-package screen whose content depends on the user stored in preferences. initData
 * sets a transparent status bar and wires the two click handlers. onStart re-reads the user each
 * time the screen becomes visible, so a first-time user sees the award once and then the stored
 * flag is cleared. Back closes the screen, and the more button opens a task page before closing.
 */
package com.ralverel.weather.ui.red

import android.view.View

import androidx.annotation.IdRes

import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.ralverel.weather.R
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.databinding.ActivityRedPackageBinding
import com.solbevex.task.api.TaskApi

import org.koin.androidx.viewmodel.ext.android.viewModel

class RedPackageActivity : BaseActivity<ActivityRedPackageBinding, RedPackageViewModel>(),
    View.OnClickListener {
    override fun initData() {
        setStatusVisible(View.GONE)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.transparent)
        immersionBar.init()
        initListener()
    }

    override fun onStart() {
        super.onStart()
        initUser()
    }

    fun initUser() {
        val spTools = uiViewModel.spTools
        val user = spTools.getUser()
        // A missing user is handled like a returning one and gets the already-claimed message.
        if (user != null && user.isFirst == 1) {
            //新用户第一次进入，展示新用户领取红包信息
            binding.redPackageTips.text = "恭喜您获得新用户红包"
            // The award is shown with two decimals; for example, 1.5 becomes "1.50".
            binding.redPackageCount.text = String.format("%.2f",user.newUserAwardCash)
            binding.redPackageCountLl.visibility = View.VISIBLE
            //首次修改信息
            user.isFirst = 0
            spTools.putUser(user)
            spTools.redPackage(true)
        } else {
            binding.redPackageTips.text = "您已经领取过红包了哦"
            binding.redPackageCountLl.visibility = View.GONE
            spTools.redPackage(true)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_red_package
    }

    fun initListener() {
        binding.mineBack.setOnClickListener(this)
        binding.redPackageMore.setOnClickListener(this)
    }

    override fun showToolbar(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        @IdRes val clickId = v?.id
        when (clickId) {
            R.id.mineBack -> {
                finish()
            }
            R.id.red_package_more -> {
                TaskApi.open(ApiConstants.fuli)
                finish()
            }

        }
    }

    override val uiViewModel: RedPackageViewModel by viewModel()
}
