/*
 * Shows the personal-center screen: the user's avatar, name and invite code, a set of menu items
 * and a banner ad. Each menu item leads to navigation, a web task, the clipboard, cache clearing
 * or an update check. Profile display reads the cached userInfo in spTools. getUserInfo first
 * paints a fallback from the login record, then asks MineViewModel for fresh data, caches it and
 * re-renders through initUser. onStart also calls initUser, so each return to the screen redraws
 * from the cache.
 */
package com.ralverel.weather.ui.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.DataCleanManager
import com.gallevel.conference.ui_common.utils.DisplayUtil
import com.gallevel.conference.ui_common.utils.PermissionUtil
import com.gallevel.conference.ui_common.utils.ViewUtils
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.databinding.ActivityMineBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.stat.StatInterface
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.task.api.TaskApi
import com.solbevex.update.api.UpdateApi
import jp.wasabeef.glide.transformations.BlurTransformation
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineActivity : BaseActivity<ActivityMineBinding, MineViewModel>(), View.OnClickListener {

    override val uiViewModel by viewModel<MineViewModel>()
    override fun layoutId(): Int = R.layout.activity_mine
    override fun showToolbar(): Boolean = false
    /**
     * Log tag used by the banner ad callbacks.
     */
    val TAG = "MineActivity"

    /**
     * Makes the status bar transparent and hides the base status view, then fills user data and
     * attaches click handlers. It also sizes the spacer to the real status bar height, and
     * ImmersionBar switches the status bar icons to dark.
     */
    override fun initData() {
        ViewUtils.setStatusBarFullTransparent(this)
        setStatusVisible(View.GONE)
        getUserInfo()
        initListener()
        setStatusBarHeight()
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
        }.init()
    }

    /**
     * Runs on every return to the foreground, so the banner is requested again and the profile is
     * repainted from any userInfo stored since the last visit.
     */
    override fun onStart() {
        super.onStart()
        showBannerAd()
        initUser()
    }

    /**
     * Because the status bar is made transparent in initData, this spacer takes the system status
     * bar height so the content below starts clear of the bar area.
     */
    private fun setStatusBarHeight() {
        val layoutParams = binding.viewStatusBar!!.layoutParams
        layoutParams.height = DisplayUtil.getStatusBarHeight(this)
        binding.viewStatusBar!!.layoutParams = layoutParams
    }

    private fun initBlurryBg() {
        //背景模糊处理
        Glide.with(this)
            .load(R.drawable.ic_home_bg1)
            .apply(
                RequestOptions.bitmapTransform(
                    BlurTransformation(
                        10,
                        5
                    )
                )
            )
            .into(binding.ivBg)
    }

    /**
     * Does nothing when no userInfo is cached. The avatar load is skipped on a null or empty URL,
     * so the layout's own image stays.
     */
    fun initUser() {
        val userInfo = uiViewModel.spTools.userInfo
        userInfo?.let {
            if (!it.avatar.isNullOrEmpty()) {
                Glide.with(this)
                    .load(userInfo.avatar)
                    .into(binding.mineHead)
            }
            binding.mineName.text = userInfo.name
            binding.mineInvite.text = "邀请码： ${userInfo.inviteCode}"
        }
    }

    fun getUserInfo() {
        // Nothing happens when no logged-in user is stored.
        uiViewModel.spTools.user?.let { user ->
            uiViewModel.spTools.userInfo.let {
                // Only when nothing is cached yet does the login record fill the header, with a
                // fixed invite code, so the screen is not blank while the request runs.
                if (it == null) {
                    if (!user.avatar.isNullOrEmpty()) {
                        Glide.with(this)
                            .load(user.avatar)
                            .into(binding.mineHead)
                    }
                    binding.mineName.text = user.nick_name
                    binding.mineInvite.text = "邀请码： 666666"
                }
            }
            // A successful result is stored in spTools before initUser reads it back. A null
            // result or an error leaves the screen unchanged, and errors are only logged.
            uiViewModel.getUser(user.user_id).observe(this, object : UIObserver<UserInfo>() {
                override fun success(result: UserInfo?) {
                    result?.let {
                        uiViewModel.spTools.userInfo = it
                        initUser()
                    }
                }

                override fun error(error: NetError) {
                    LogUtil.e("login error", "===>${error.msg}")
                }
            })
        }
    }

    fun initListener() {
        binding.mineHead.setOnClickListener(this)
        binding.mineInvite.setOnClickListener(this)
        binding.mineInviteCopy.setOnClickListener(this)
        binding.mineFuliZq.setOnClickListener(this)
        binding.mineFuliTv.setOnClickListener(this)
        binding.mineFuliQd.setOnClickListener(this)
        binding.mineFuliQdTv.setOnClickListener(this)
        binding.mineSafe.setOnClickListener(this)
        binding.mineClean.setOnClickListener(this)
        binding.mineRight.setOnClickListener(this)
        binding.mineFeedback.setOnClickListener(this)
        binding.mineAbout.setOnClickListener(this)
        binding.mineBack.setOnClickListener(this)
        binding.mineUpdate.setOnClickListener(this)
        binding.mineContact.setOnClickListener(this)
        binding.mineHomeBg.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mineHead -> Navigator.to("/app/personal")
            R.id.mineInvite, R.id.mineInviteCopy -> {
                val inviteText = binding.mineInvite.text.toString()
                // The code is cut from the label text: "邀请码： 666666" splits on the space into
                // "邀请码：" and "666666", and index 1 is copied. The label format set in initUser and
                // getUserInfo must therefore keep a single space before the code.
                val invite = inviteText.split(" ")[1]
                val manager: ClipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val data: ClipData = ClipData.newPlainText("Label", invite)
                manager.setPrimaryClip(data)
                ToastUtils.showShort("复制成功")
            }
            R.id.mineFuliZq, R.id.mineFuliTv -> {
                TaskApi.open(ApiConstants.fuli)
            }
            R.id.mineFuliQd, R.id.mineFuliQdTv -> {
                TaskApi.open(ApiConstants.qiandao)
            }
            R.id.mineSafe -> {
                Navigator.to("/app/safe")
            }
            R.id.mineClean -> {
                // The size is read before clearing so the toast reports how much was removed.
                val fileSize = DataCleanManager.getTotalCacheSize(this)
                DataCleanManager.clearAllCache(this)
                ToastUtils.showShort("清理缓存 $fileSize")
            }
            R.id.mineRight -> {
                PermissionUtil.getAppDetailSettingIntent(this)
            }
            R.id.mineFeedback -> {
                Navigator.to("/app/feedback")
            }
            R.id.mineAbout -> {
                Navigator.to("/app/about/us")
            }
            R.id.mineBack -> {
                finish()
            }
            R.id.mineUpdate -> {
                UpdateApi.check(this)
            }
            R.id.mineContact -> {
                TaskApi.open("http://customerweb.example/service", true)
            }
            R.id.mineHomeBg -> {
                Navigator.to("/app/picture")
            }
        }
    }

    /**
     * Loads a banner into adContainer under the "mine" placement. Exposures and clicks are
     * reported as separate stat events, and load failures are only logged.
     */
    private fun showBannerAd() {
        AdHelper.showBanner(this@MineActivity, binding.adContainer, "mine", object : Listener {
            override fun onLoaded(ads: List<Any>) {
            }

            override fun onClicked() {
                StatInterface.onEvent("945821781-2")
            }

            override fun onExposed() {
                StatInterface.onEvent("945821781-1")
                LogUtil.i(TAG, "个人中心广告曝光了")
            }

            override fun onError(code: Int, msg: String) {
                LogUtil.e(TAG, "个人中心广告加载失败$msg")
            }

        })
    }

}
